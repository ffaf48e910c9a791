/*
 * Parcelable pair of a name and an integer id. The Parcel constructor must read fields in the same
 * order writeToParcel writes them: id first, then name.
 */
package com.welvono.themekernel;

import android.os.Parcel;
import android.os.Parcelable;

public class Feature implements Parcelable {
	public static final Parcelable.Creator CREATOR = new FeatureCreator();
	private int featureId;
	private String name;

	public Feature(String name, int featureId) {
		this.name = name;
		this.featureId = featureId;
	}

	/**
	 * Package-private so that Features can rebuild each element directly from a shared parcel.
	 */
	Feature(Parcel in) {
		this.featureId = in.readInt();
		this.name = in.readString();
	}

	public final String getName() {
		return name;
	}

	public final int getFeatureId() {
		return featureId;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.featureId);
		dest.writeString(this.name);
	}
}

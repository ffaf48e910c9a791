/*
 * Rebuilds Feature objects from an Android Parcel by handing the whole parcel to Feature's own
 * constructor.
 */
package com.welvono.fsci.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FeatureCreator implements Parcelable.Creator<Feature> {

	@Override
	public Feature createFromParcel(Parcel source) {
		return new Feature(source);
	}

	@Override
	public Feature[] newArray(int size) {
		return new Feature[size];
	}

}

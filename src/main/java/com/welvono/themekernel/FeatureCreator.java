package com.welvono.themekernel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for Feature; the reading order lives in Feature's parcel constructor.
 */
final class FeatureCreator implements Parcelable.Creator {

	public Feature createFromParcel(Parcel source) {
		return new Feature(source);
	}

	public Feature[] newArray(int size) {
		return new Feature[size];
	}
}

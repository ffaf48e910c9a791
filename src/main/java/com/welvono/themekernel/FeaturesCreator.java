package com.welvono.themekernel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for Features; the reading order lives in Features' parcel constructor.
 */
final class FeaturesCreator implements Parcelable.Creator {

	public Features createFromParcel(Parcel source) {
		return new Features(source);
	}

	public Features[] newArray(int size) {
		return new Features[size];
	}
}

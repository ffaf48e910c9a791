/*
 * Rebuilds MissedCall objects from a Parcel by passing the parcel to MissedCall's constructor, and
 * makes typed arrays.
 */
package com.welvono.fsci.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MissedCallCreator implements Parcelable.Creator<MissedCall> {

	@Override
	public MissedCall createFromParcel(Parcel source) {
		return new MissedCall(source);
	}

	@Override
	public MissedCall[] newArray(int size) {
		return new MissedCall[size];
	}
}

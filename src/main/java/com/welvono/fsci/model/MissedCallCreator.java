/*
 * Lets Android rebuild MissedCall objects and arrays from Parcels.
 */
package com.welvono.fsci.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MissedCallCreator implements Parcelable.Creator<MissedCall> {
	@Override
	public MissedCall createFromParcel(Parcel p) {
		return new MissedCall(p);
	}
	
	@Override
	public MissedCall[] newArray(int size) {
		// Array slots start out null.
		return new MissedCall[size];
	}
}

/*
 * Rebuilds MiniContact objects from a Parcel, reading id, name and uri in that order.
 */
package com.welvono.fsci.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MiniContactCreator implements Parcelable.Creator<MiniContact>{

	@Override
	public MiniContact createFromParcel(Parcel source) {
		Long id = source.readLong();
		String name = source.readString();
		String uri = source.readString();
		// The constructor takes these values in a different order (uri, name, id) than they are
		// read.
		return new MiniContact(uri , name , id);
	}

	@Override
	public MiniContact[] newArray(int size) {
		return new MiniContact[size];
	}

}

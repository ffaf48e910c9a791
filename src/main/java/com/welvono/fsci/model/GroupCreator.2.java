/*
 * Rebuilds Group objects from a Parcel, reading a long id and then a string name.
 */
package com.welvono.fsci.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupCreator implements Parcelable.Creator<Group> {

	@Override
	public Group createFromParcel(Parcel source) {
		// Parcel reads must follow the order the values were written in.
		Long id = source.readLong();
		String group_name = source.readString();
		return new Group(id, group_name);
	}

	@Override
	public Group[] newArray(int size) {
		return new Group[size];
	}
}

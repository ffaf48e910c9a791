/*
 * Rebuilds a Group from a parcel, reading id and then name as Group.writeToParcel writes them, so
 * priority comes back as 0.
 */
package com.welvono.fsci.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupCreator implements Parcelable.Creator<Group> {
    @Override
    public Group createFromParcel(Parcel in) {
        return new Group(
                in.readLong(),
                in.readString());
    }

    @Override
    public Group[] newArray(int size) {
        return new Group[size];
    }

}

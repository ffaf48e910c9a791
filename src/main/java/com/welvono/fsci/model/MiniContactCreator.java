/*
 * Rebuilds a MiniContact from a parcel so it can pass between Android components.
 */
package com.welvono.fsci.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MiniContactCreator implements Parcelable.Creator<MiniContact> {
    @Override
     public MiniContact createFromParcel(Parcel in) {
        // Read in the order written by MiniContact.writeToParcel
        Long id = in.readLong();
        String name = in.readString();
        String number = in.readString();
        // The constructor takes number first, so the values read are reordered here; pictureless
        // is not parceled and comes back false.
        return new MiniContact(
            number,
            name,
            id);
            }

    @Override
     public MiniContact[] newArray(int size) {
        return new MiniContact[size];
            }

}

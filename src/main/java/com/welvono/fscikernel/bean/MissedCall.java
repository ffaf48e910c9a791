/*
 * Holds a missed call's number and time. In a Parcel they are written as a string followed by
 * epoch milliseconds, and the Parcel constructor reads them back in that same order, so the two
 * must change together. writeToParcel needs a non-null date.
 */
package com.welvono.fscikernel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class MissedCall implements Parcelable {

    String number;
    Date date;

    public MissedCall(String number, Date date) {
	super();
	this.number = number;
	this.date = date;
    }

    public final String getNumber() {
	return number;
    }

    public final Date getDate() {
	return date;
    }

    @Override
    public int describeContents() {
	return 0;
    }

    MissedCall(Parcel in) {
	number = in.readString();

	long date_millisecondes_ = in.readLong();
	date = new Date(date_millisecondes_);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeString(number);
	dest.writeLong(date.getTime());
    }

    public static final Parcelable.Creator CREATOR = new MissedCallCreator();

}

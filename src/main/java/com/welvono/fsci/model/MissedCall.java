/*
 * A missed call's number and time that can be passed in a Parcel. Dates are written as epoch
 * milliseconds and read back into a new Date.
 */
package com.welvono.fsci.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class MissedCall implements Parcelable {
	String number;
	Date date;

	/**
	 * Android finds this creator by the field name CREATOR when unparcelling.
	 */
	public static final Creator CREATOR = new MissedCallCreator();

	public MissedCall() {
		
	}
	
	/**
	 * Reads in the same order writeToParcel writes: number first, then epoch time.
	 */
	MissedCall(Parcel p) {
		this.number = p.readString();
		long epoch = p.readLong();
		this.date = new Date(epoch);
	}
	
	public MissedCall(String number, Date date) {
		this.number = number;
		this.date = date;
	}

	public String getNumber() {
		return number;
	}

	public Date getDate() {
		return date;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(number);
		// The date must be non-null here, or getTime() throws.
		dest.writeLong(date.getTime());
		
	}
}

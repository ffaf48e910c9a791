/*
 * Number/date pair that can travel in an Intent or Bundle as a Parcelable. The private Parcel
 * constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.welvono.kernel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class MissedCall implements Parcelable 
{
	private String number;

	private Date date;

	public final String getNumber() {
		return number;
	}
	
	public final Date getDate() {
		return date;
	}

	public MissedCall(String number, Date date) {
		this.number = number;
		this.date = date;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(number);
		// date must be non-null here; it is written as epoch milliseconds and rebuilt as a new
		// Date on read.
		out.writeLong(date.getTime());
	}

	private MissedCall(Parcel in) {
		this.number = in.readString();
		final long d = in.readLong();
		date = new Date(d);
	}

	/**
	 * Android's Parcelable mechanism looks up this static CREATOR field to rebuild instances.
	 */
	public static final Parcelable.Creator CREATOR = new MissedCallCreator();

	private static class MissedCallCreator implements Creator {
		public MissedCall createFromParcel(Parcel parcel) {
			return new MissedCall(parcel);
		}

		public MissedCall[] newArray(int size) {
			return new MissedCall[size];
		}
	}

}

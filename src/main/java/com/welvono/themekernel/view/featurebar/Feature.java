/*
 * Holds a feature bar entry's label, action code and optional extra text, and lets it cross
 * process boundaries as a Parcelable. writeToParcel and the Parcel constructor, reached through
 * CREATOR, must keep the same field order.
 */
package com.welvono.themekernel.view.featurebar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Feature object for the Feature Bar
 */
public class Feature implements Parcelable{

	private int action;
	private String label;
	private int value;
	private String extra;

	/**
	 * With this constructor, extra stays null.
	 */
	public Feature(String label, int action) {
		this.label = label;
		this.action = action;
	}

    public Feature(String label, int action, String extra) {
        this.label = label;
        this.action = action;
        this.extra = extra;
    }

	@Override
	public int describeContents() {
		// Zero says the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(action);
		dest.writeString(label);
		dest.writeString(extra);
	}
	
    /**
     * Parcel uses this to rebuild single Feature objects and arrays of them on the receiving side.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    	public Feature createFromParcel(Parcel in) {
    		return new Feature(in);   
    		}
    	
    	public Feature[] newArray(int size) {
    		return new Feature[size];
    		}
    };
	
    /**
     * Reads must follow the order in writeToParcel: action first, then label, then extra.
     */
    Feature(Parcel in) {
		action = in.readInt();
		label = in.readString();
		extra = in.readString();
    }

	public int getAction() {
		return action;
	}
	
	public String getLabel() {
		return label;
	}

	public int getValue() {
		return value;
	}

    public String getExtra() {
        return extra;
    }
}

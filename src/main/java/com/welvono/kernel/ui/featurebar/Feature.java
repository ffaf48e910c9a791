/*
 * A Parcelable pair of a display label and an int action number; each FeatureTextView row shows
 * one. writeToParcel writes the action before the label, and the Parcel constructor must read them
 * back in that same order.
 */
package com.welvono.kernel.ui.featurebar;

import android.os.Parcel;
import android.os.Parcelable;

public class Feature implements Parcelable {
    private int action;
    private String label;

    /**
     * The platform looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new PendingRunnable();

    public Feature(String str, int i) {
        this.label = str;
        this.action = i;
    }

    Feature(Parcel parcel) {
        this.action = parcel.readInt();
        this.label = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getAction() {
        return this.action;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.action);
        parcel.writeString(this.label);
    }
}

package com.welvono.fsci.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the call screen's feature bar: its text and the action it runs.
 * The flag tells whether running the action closes the bar (the canned responses open a list instead).
 */
public class Feature implements Parcelable {
	public static final Parcelable.Creator<Feature> CREATOR = new FeatureCreator();

	private final String label;
	private final int action;
	private final boolean closing;

	public Feature(String label, int action) {
		this(label, action, true);
	}

	public Feature(String label, int action, boolean closing) {
		this.label = label;
		this.action = action;
		this.closing = closing;
	}

	/** Reads in the order writeToParcel writes. */
	Feature(Parcel in) {
		this(in.readString(), in.readInt(), in.readInt() != 0);
	}

	public String getName() {
		return label;
	}

	public String getText() {
		return label;
	}

	public int getAction() {
		return action;
	}

	public boolean isClosing() {
		return closing;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(label);
		dest.writeInt(action);
		dest.writeInt(closing ? 1 : 0);
	}
}

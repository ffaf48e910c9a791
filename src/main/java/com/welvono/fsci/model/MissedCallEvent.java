/*
 * Lets a screen step through a set of missed calls. setMissedCalls stores the array, starts at the
 * last entry and loads its CallEvent. previous, next and setIndex move a clamped cursor, recycle
 * the old CallEvent and load the new one. setMissedCalls must run before any cursor method.
 */
package com.welvono.fsci.model;

import android.content.Context;

import com.welvono.fsci.controller.service.ContactService;
import com.welvono.fsci.controller.service.FSCIService;

import lombok.Data;

@Data
public class MissedCallEvent {
	private MissedCall[] missedCalls;
	private int missedCallIndex;
	private ThemeInfo theme;
	private CallEvent cd;

	public void setMissedCalls(Context context, MissedCall[] mc) {
		this.missedCalls = mc;
		// Starting at the last element shows the newest entry if the array is in time order. An
		// empty array leaves the index at -1, so the lookup that follows throws.
		this.missedCallIndex = mc.length - 1;
		this.cd = ContactService.getCallEventDetailForMissedCall(context, getCurrentMissedCall());
	}

	public boolean hasMissedCalls() {
		// Returns true for any assigned array, even an empty one.
		return (this.missedCalls != null);
	}

	public String getEditedTheme() {
		return null;
	}

	public MissedCall getCurrentMissedCall() {
		return this.missedCalls[this.missedCallIndex];
	}

	public void previous(Context context) {
		setIndex(context, this.missedCallIndex - 1);
	}

	public void next(Context context) {
		setIndex(context, this.missedCallIndex + 1);
	}

	public int getIndex() {
		return this.missedCallIndex;
	}

	public int getLength() {
		return this.missedCalls.length;
	}

	public MissedCall getMissedCallAt(int id) {
		return this.missedCalls[id];
	}

	/**
	 * Out-of-range values are clamped. With length 3, next at index 2 stays at 2, and previous at
	 * 0 stays at 0. The CallEvent is still recycled and reloaded even when the index does not
	 * change.
	 */
	public void setIndex(Context context, int i) {
		this.missedCallIndex = i;

		// keep the index inside the array
		if (this.missedCallIndex < 0) {
			this.missedCallIndex = 0;
		}

		if (this.missedCallIndex >= getLength()) {
			this.missedCallIndex = getLength() - 1;
		}

		this.cd.recycle();
		this.cd = ContactService.getCallEventDetailForMissedCall(context, getCurrentMissedCall());
	}

	public void callBack(Context context) {
		// Calls back the number at the current cursor position.
		FSCIService.getInstance(context).call(getCurrentMissedCall().getNumber());
	}
}

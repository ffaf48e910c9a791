/*
 * Holds a list of missed calls with a cursor on one of them, a display theme, and a detail object
 * built for the current call. setMissedCalls must be called first: it stores the array, points at
 * the last entry and builds the detail. Each later index change clamps the cursor, recycles the
 * old detail's bitmap and builds a new detail through ContactBitmapService.
 */
package com.welvono.fsci.model;

import android.content.Context;

import com.welvono.fsci.controller.service.CallController;
import com.welvono.fsci.controller.service.ContactBitmapService;

import java.util.Arrays;

import lombok.Data;

@Data
public class MissedCallEvent2 {

	private MissedCall[] missedCalls;

	/** To which missedCall are we pointing ? **/
	private int missedCallIndex;
	/** Theme used to display the event **/
	private ThemeInfo2 theme;

	/** Current missedCall bitmap **/
	private CallEventDetail cd;

	public void moveToNext(Context context) {
		setMissedCallIndex(context, missedCallIndex + 1);
	}

	public void moveToPrevious(Context context) {
		setMissedCallIndex(context, missedCallIndex - 1);
	}

	/**
	 * Clamps into 0..count-1: with 3 calls, 5 becomes 2 and -1 becomes 0. With an empty array the
	 * index ends at -1.
	 */
	public void setMissedCallIndex(Context context, int newCallIndex) {
		this.missedCallIndex = newCallIndex;
		if (this.missedCallIndex < 0) {
			this.missedCallIndex = 0;
		}
		if (this.missedCallIndex >= getMissedCallCount()) {
			this.missedCallIndex = getMissedCallCount() - 1;
		}

		// The old bitmap is released before cd is replaced, so cd must already exist from
		// setMissedCalls.
		cd.recycleBitmap();

		cd = ContactBitmapService.createMissedCallEvent(context, getCurrentMissedCall());
	}

	public void setMissedCalls(Context context, MissedCall[] missedCalls) {
		this.missedCalls = missedCalls;
		this.missedCallIndex = missedCalls.length - 1;
		cd = ContactBitmapService.createMissedCallEvent(context, getCurrentMissedCall());
	}

	public int getMissedCallCount() {
		return missedCalls.length;
	}

	public int getCurrentIndex() {
		return missedCallIndex;
	}

	public MissedCall getCurrentMissedCall() {
		return missedCalls[missedCallIndex];
	}

	public CallEventDetail getCallEventDetail() {
		return cd;
	}

	public MissedCall getMissedCall(int index) {
		return missedCalls[index];
	}

	public void openContact(Context context) {
		CallController.getInstance(context).dial(getCurrentMissedCall().getNumber());
	}

	public String getSummary() {
		return null;
	}

	@Override
	public String toString() {
		return "MissedCallEvent(missedCalls=" + Arrays.deepToString(getMissedCalls()) + ", missedCallIndex="
				+ getMissedCallIndex() + ", theme=" + getTheme() + ", cd=" + getCd() + ")";
	}

}

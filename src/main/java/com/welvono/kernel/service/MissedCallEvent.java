/*
 * Holds an array of missed calls, an index into it and the CallEvent built for the call at that
 * index, so a missed-call screen can page through them. load must run first. It starts at the last
 * element, which is the newest when the array comes from MissedCallService's date-ascending query.
 * show clamps the requested index into range, recycles the previous event's photo and builds a
 * fresh event.
 */
package com.welvono.kernel.service;

import android.content.Context;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.bean.MissedCall;

public class MissedCallEvent {
  private MissedCall[]  calls;
  private int           index;
  private CallEvent     currentEvent;
  private String        theme;

  public final void load(Context context, MissedCall[] mcs) {
    this.calls = mcs;
    // With an empty array the index becomes -1, so the getCurrentCall on the next line throws.
    this.index = mcs.length -1;
    currentEvent = ContactService.getInstance().buildMissedCallEvent(context, getCurrentCall());
  }

  public final String getTheme() {
    return theme;
  }
  public final void setTheme(String theme) {
    this.theme = theme;
  }

  public final MissedCall getCurrentCall() {
    return this.calls[this.index];
  }

  public final void showPrevious(Context context) {
    show(context, index - 1);
  }

  public final void showNext(Context context) {
    show(context, index + 1);
  }

  public final int getIndex() {
    return index;
  }

  public final int getCount() {
    return calls.length;
  }

  public final MissedCall getCall(int index) {
    return this.calls[index];
  }

  public final void show(Context context, int i) {
    index = i;
    // With 3 calls, show(c, 5) sets index 2 and show(c, -1) sets index 0, so showNext on the last
    // call rebuilds the same event.
    if (index < 0) {
      index = 0;
    }
    if (index >= calls.length) {
      index = calls.length - 1;
    }

    CallEvent event = currentEvent;
    if (event.photo != null && !event.photo.isRecycled()) {
      event.photo.recycle();
    }

    currentEvent = ContactService.getInstance().buildMissedCallEvent(context, getCurrentCall());
  }

  public final void dialCurrent(Context context) {
    FSCIService.getInstance(context).dialNumber(getCurrentCall().getNumber());
  }

  public final CallEvent getCurrentEvent() {
    return currentEvent;
  }
}

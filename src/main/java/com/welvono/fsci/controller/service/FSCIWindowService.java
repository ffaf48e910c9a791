/*
 * Contract for the presenters FSCIService chooses between: show a call or missed-call view, hide
 * it, signal an answered call.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;

import com.welvono.fsci.model.CallPreEvent;
import com.welvono.fsci.model.MissedCallPreEvent;

public interface FSCIWindowService {
    void goCalling(Context mContext);

    void hideView(Context mContext);

    void showView(Context mContext, boolean preview, MissedCallPreEvent mcpe);

    void showView(Context context, boolean preview, CallPreEvent cpe);
}

/*
 * Contract for a call screen: CallController picks an implementation by notification mode, then
 * calls show, refresh once answered, and hide.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;

import com.welvono.fsci.model.CallPreEvent2;
import com.welvono.fsci.model.MissedCallPreEvent2;

public interface CallDisplay {

	public void show(Context context, boolean isPreview, CallPreEvent2 event);
	public void show(Context context, boolean isPreview, MissedCallPreEvent2 pMissedEvent);
	public void hide(Context context);
	public void refresh(Context context);
}

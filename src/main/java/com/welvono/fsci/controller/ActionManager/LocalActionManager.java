/*
 * Delivers feature lists, hide requests and speaker icon changes straight to the CallContext
 * listener, skipping each one when no listener is set, while missed-call data is ignored.
 */
package com.welvono.fsci.controller.ActionManager;

import android.content.Context;

import com.welvono.fsci.model.CallContext;

import java.util.List;

public class LocalActionManager extends AbstractActionManager{

	public LocalActionManager(Context context, CallContext callContext) {
		super(context, callContext);
	}

	@Override
	protected void sendMissedCallData() {
		//nop
	}
	@Override
	protected void hideFeatureList() {
		if (callContext.getListener() != null) callContext.getListener().hideFeatureList();
	}

	@Override
	protected void sendFeatureList(List list) {
		if (callContext.getListener() != null) callContext.getListener().showFeatureList(list);
		
	}

	@Override
	protected void updateSpeakerIcon(boolean isSpeakerOn) {
		if (callContext.getListener() != null) callContext.getListener().updateSpeakerIcon(isSpeakerOn);
	}
}

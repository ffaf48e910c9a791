/*
 * Shows an outgoing call with exactly the same swipe layout, touch handling and release behavior
 * as IncomingCallWithSwipe, adding nothing of its own.
 */
package com.welvono.kernel.view.classic;

import android.content.Context;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class OutgoingCallWithSwipe extends IncomingCallWithSwipe{

	public OutgoingCallWithSwipe(Context context, DataProvider dataProvider,
			ActionManager actionManager, CallEvent callEvent,
			boolean leftHanded, int _nCall) {
		super(context, dataProvider, actionManager, callEvent, leftHanded, _nCall);

	}
}

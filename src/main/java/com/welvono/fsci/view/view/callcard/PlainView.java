/*
 * A ModeOneIncomingView that adds no behaviour; its constructor only passes its arguments to the
 * superclass.
 */
package com.welvono.fsci.view.view.callcard;

import android.content.Context;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;

public class PlainView extends ModeOneIncomingView {

	public PlainView(Context context, DataSource theme, ActionHandler actions,
			CallEventDetail callInfo, boolean isCallInProgress) {
		super(context, theme, actions, callInfo, isCallInProgress);
	}
}

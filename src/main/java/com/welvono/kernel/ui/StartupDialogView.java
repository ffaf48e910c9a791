package com.welvono.kernel.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class StartupDialogView extends LinearLayout {

	/**
	 * Protected, so only subclasses can create it.
	 */
	protected StartupDialogView(Context context) {
		super(context);
	}

}

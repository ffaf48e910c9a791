package com.welvono.kernel.ui;

import android.widget.LinearLayout;

public class StartupDialogView extends LinearLayout {

	/**
	 * Protected, so only subclasses can create it.
	 */
	protected StartupDialogView() {
		super(null);
	}

}

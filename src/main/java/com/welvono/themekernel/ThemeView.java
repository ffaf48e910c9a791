/*
 * Abstract FrameLayout base whose only constructor takes a Context and passes it straight to
 * FrameLayout.
 */
package com.welvono.themekernel;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class ThemeView extends FrameLayout {
	private boolean firstTime = true;

	private View overlay;

	public ThemeView(Context context) {
		super(context);
	}
}

/*
 * Abstract FrameLayout base for feature bars; its constructor only passes the context on.
 */
package com.welvono.themekernel.design;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AbstractFeatureBar extends FrameLayout {

	public AbstractFeatureBar(final Context context) {
		super(context);
	}	
}

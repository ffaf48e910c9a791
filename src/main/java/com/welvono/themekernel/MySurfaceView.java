/*
 * Abstract SurfaceView that listens to its own surface lifecycle, leaving the
 * SurfaceHolder.Callback methods to subclasses.
 */
package com.welvono.themekernel;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	protected MySurfaceView(Context context) {
		super(context);
	}
}

package com.welvono.themekernel;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * A null Context is passed to SurfaceView here.
	 */
	protected MySurfaceView() {
		super(null);
	}
}

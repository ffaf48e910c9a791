/*
 * Render loop for a CropView: while the run flag is set, it locks the surface canvas, draws it
 * through onDraw under the holder's lock, and posts it.
 */
package com.welvono.kernel.ui.crop;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.welvono.fsci.view.crop.CropView;

public class CanvasThread extends Thread {
	private SurfaceHolder holder;
	private CropView view;
	/**
	 * Volatile, so a setRunning(false) from another thread stops the loop at its next check.
	 */
	private volatile boolean run = false;
	public CanvasThread(final SurfaceHolder holder,final  CropView view ) {
	    super();
	    this.holder = holder;
	    this.view = view;
	}
	public final void setRunning(final boolean b) {
	    run = b;
	}
	
	@Override
	public void run() {
		while (run) {
		    Canvas c = null;
		    try {
			c = holder.lockCanvas(null);
			synchronized (holder) {
			    view.onDraw(c);
			}
		    } finally {
			// unlock even if drawing threw
			if (c != null) {
			    holder.unlockCanvasAndPost(c);
			}
		    }
		}
	    }

}

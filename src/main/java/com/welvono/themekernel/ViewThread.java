/*
 * Loop that, while running is true, locks the holder's canvas and posts it back without drawing,
 * skipping a null canvas.
 */
package com.welvono.themekernel;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class ViewThread extends Thread {

	private SurfaceHolder surfaceHolder;	
	private boolean running;
	
	  @Override
	  public void run() {
	    Canvas c;
	    while (running) {
	      c = surfaceHolder.lockCanvas();
	      if (c!=null) {
	    	  surfaceHolder.unlockCanvasAndPost(c);
	      }
	    }
	  }
}

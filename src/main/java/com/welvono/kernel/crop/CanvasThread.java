/*
 * Render loop for a CropView: while the running flag is set, it locks the surface canvas, lets the
 * view draw into it while holding the holder's lock, and posts the frame.
 */
package com.welvono.kernel.crop;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class CanvasThread extends Thread {
	
	private SurfaceHolder surfaceHolder;
    private CropView cropView;
    /**
     * Volatile, so a setRunning(false) from the UI thread ends the loop at its next check.
     */
    private volatile boolean running = false;

    public CanvasThread(SurfaceHolder surfaceHolder, CropView cropView) {
            super();
            this.surfaceHolder = surfaceHolder;
            this.cropView = cropView;
    }

    public final void setRunning(boolean run){
            running = run;
    }

    public final boolean isRunning(){
            return running;
    }

    public void run(){
    	while(running){
    	    Canvas canvas = null;
    	    try {
    	    	canvas = surfaceHolder.lockCanvas(null);
    	    	synchronized (surfaceHolder){
    	    		cropView.onDraw(canvas);
    	            }
    	    	} finally {

    	    		// always release the canvas, even if drawing failed
    	    		if(canvas != null){
    	    			surfaceHolder.unlockCanvasAndPost(canvas);
    	        }
    	    }
    	 }
    }
}

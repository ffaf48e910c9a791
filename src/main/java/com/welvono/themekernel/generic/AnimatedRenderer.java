/*
 * Stores the surface size and, on a surface change, asks the theme service to handle action 15,
 * unless a one-time skip flag is set or rendering is paused.
 */
package com.welvono.themekernel.generic;

import android.util.Log;

import com.welvono.themekernel.ThemeService;

public abstract class AnimatedRenderer {

    protected int width; 
    protected int height;

    
    public boolean redrawPending;
    
	protected ThemeService themeService;
	private boolean paused;
	private boolean skipNextChange;
	
	protected final void onSurfaceChanged(final int width, final int height) {
		Log.d("THEME", "onSurfaceChanged");
		this.width = width;
		this.height = height;
		// The skip flag swallows exactly one change and then clears itself; width and height are
		// still updated first.
		if (this.skipNextChange) {
			this.skipNextChange = false;
		} else {
			if (!this.paused) {
				this.redrawPending = false;
				this.themeService.handleAction(15);
			}
		}
     }	

	
	
	
}

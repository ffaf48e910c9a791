/*
 * Lets a call view detach itself from the window manager holding it.
 */
package com.welvono.fsci.view.view;

import android.view.WindowManager;

public interface CallViewInterface {
	public void removeMeFrom(WindowManager wm);
}

package com.welvono.themekernel.design;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Supplies the bar's features and handle image and receives its actions. Action 0 is the handle
 * press, and every other id is the id of a selected feature, so a feature id of 0 cannot be told
 * apart from the handle.
 */
public interface FeatureBarListener {

	/***********************************************************************************
	 * This returns the features to add.  Features are items that will show up in
	 * the menu.
	 **********************************************************************************/
	public abstract List getFeatures();
	/***********************************************************************************
	 * This handles a specific action.  0 is the handle press.
	 ***********************************************************************************/
	public abstract void handleAction(int actionId);
	
	/***********************************************************************************
	 * This returns the drawable for the handle.
	 **********************************************************************************/
	public abstract Drawable getHandleDrawable();
}

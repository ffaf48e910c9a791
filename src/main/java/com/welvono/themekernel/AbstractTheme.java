package com.welvono.themekernel;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Contract a theme implements for the host: one View per screen type plus event callbacks.
 * GenericTheme is the base class that supplies the host context, preferences, DataProvider and
 * ActionManager.
 */
public interface AbstractTheme {
	/**
	 * Get the settings intent
	 * 
	 * @param context
	 * @return
	 */
	public Intent getSettingsIntent(Context context);

	/**
	 * Get the incoming call view
	 * 
	 * @return the incoming call view
	 */
	public View getIncomingCallView();

	/**
	 * Get the outgoing call view
	 * 
	 * @return the outgoing call view
	 */
	public View getOutgoingCallView();

	/**
	 * Get the incoming message view
	 * 
	 * @return the incoming message view
	 */
	public View getIncomingMessageView();

	/**
	 * Get the missed calls view
	 * 
	 * @return the view to show when displaying the missed calls
	 */
	public View getMissedCallsView();

	/**
	 * Update your views using DataProvider
	 */
	public void onUpdateMissedCallsView();

	/**
	 * Must return "true" to display the feature bar
	 * 
	 * @return true
	 */
	public boolean showFeatureBar();

	/**
	 * Called when phone call is answered
	 */
	public void onCallAnswered();

	/**
	 * onSurfaceChanged, you can do almost anything (like creating threads)
	 * 
	 * @param width
	 *            The surface's width
	 * @param height
	 *            The surface's height
	 */
	public void onSurfaceChanged(int width, int height);
}

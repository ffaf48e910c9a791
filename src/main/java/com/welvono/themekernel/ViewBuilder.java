package com.welvono.themekernel;

import android.view.View;

/**
 * Same callbacks as AbstractTheme but without getSettingsIntent. FakeActionManager calls
 * onCallAnswered and onUpdateMissedCallsView through it, so a theme run in the test harness must
 * implement both.
 */
public interface ViewBuilder {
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

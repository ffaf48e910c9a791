package com.welvono.themekernel;

/**
 * Same action(int) contract as ActionManager, without the constants.
 */
public interface ActionHandler {
	/**
	 * Standard method with an resID parameter
	 * 
	 * @param resID
	 *            The ACTION_* constant to launch this method with
	 */
	void action(int resID);

	/**
	 * Action with a value and a text (feature bar entries, the theme server's replies). A handler
	 * that takes only the plain form runs that.
	 */
	default void action(int resID, int value, String extra) {
		action(resID);
	}
}

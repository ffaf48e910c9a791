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
}

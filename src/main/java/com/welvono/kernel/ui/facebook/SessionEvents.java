/*
 * Holds two private static lists, for auth and logout listeners, created when the class loads.
 */
package com.welvono.kernel.ui.facebook;

import java.util.LinkedList;

public class SessionEvents {

	private static LinkedList authListeners;
	private static LinkedList logoutListeners;

	static {
		authListeners = new LinkedList();
		logoutListeners = new LinkedList();
	}
}

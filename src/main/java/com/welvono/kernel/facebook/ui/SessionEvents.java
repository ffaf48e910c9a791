package com.welvono.kernel.facebook.ui;

import java.util.LinkedList;

/**
 * Process-wide registry of auth and logout listeners in static lists; registration order is kept
 * and duplicates are not filtered.
 */
public class SessionEvents {

	private static LinkedList<SessionEvents$AuthListener> authListeners =
	      new LinkedList<SessionEvents$AuthListener>();
	    private static LinkedList<SessionEvents$LogoutListener> logoutListeners =
	      new LinkedList<SessionEvents$LogoutListener>();

	    public static void notifyAuthListeners() {
	        // the listener interfaces declare no callbacks, so nothing is invoked
	        for (SessionEvents$AuthListener listener : authListeners) {
	        }
	      }


	    /**
	     * Registers the given listener for authentication events.
	     *
	     * @param listener
	     *            The callback object for notifying the application when
	     *            authentication events occur.
	     */
	    public static void addAuthListener(SessionEvents$AuthListener listener) {
	      authListeners.add(listener);
	    }

	    /**
	     * Registers the given listener for log out events.
	     *
	     * @param listener
	     *            The callback object for notifying the application when log out
	     *            starts and finishes.
	     */
	    public static void addLogoutListener(SessionEvents$LogoutListener listener) {
	      logoutListeners.add(listener);
	    }

	    /**
	     * Same walk as notifyAuthListeners, with the same lack of effect.
	     */
	    public static void notifyAuthListenersAgain() {
	        // the listener interfaces declare no callbacks, so nothing is invoked
	        for (SessionEvents$AuthListener listener : authListeners) {
	        }
	      }

}

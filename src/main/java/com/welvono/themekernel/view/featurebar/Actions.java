package com.welvono.themekernel.view.featurebar;

/**
 * Action codes the feature bar sends to its ActionHandler. ACTION_OPEN_MENU is the host's "send the
 * feature list" action (30) and ACTION_GET_INFORMATION its action that carries a text (31); the
 * files hold no value for the others, which take the next free codes.
 */
public final class Actions {
	public static final int ACTION_OPEN_MENU = 30;
	public static final int ACTION_GET_INFORMATION = 31;
	public static final int ACTION_MUTE_UNMUTE = 32;
	public static final int ACTION_EXECUTE_SHORTCUT = 33;
	public static final int ACTION_EXECUTE_APPLICATION = 34;
	public static final int ACTION_EXECUTE_URI = 35;

	private Actions() {
	}
}

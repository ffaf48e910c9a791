package com.welvono.themekernel;

/**
 * With this communication module, you can access to actions like "close dialog", "answer call",...
 */
public interface ActionManager {
	/**
	 * Simply close the dialog
	 */
	public static final int ACTION_CLOSE = 0;

	/**
	 * Close the dialog, force a call to {@link AbstractTheme#onCallAnswered()} upon reopening
	 */
	public static final int ACTION_ANSWER = 3;

	/**
	 * Action codes are neither contiguous nor ordered. They are passed unchanged to the host's
	 * action(int) through ActionManagerWrapper, so existing values must not be renumbered.
	 * FakeActionManager handles ACTION_CANCEL like ACTION_CLOSE and finishes the harness.
	 */
	public static final int ACTION_CANCEL = 4;

	/**
	 * The speaker on and off codes form a pair; BOOLEAN_IS_SPEAKER_ON tells which of the two to
	 * offer.
	 */
	public static final int ACTION_SPEAKER_ON = 5;

	public static final int ACTION_SPEAKER_OFF = 6;

	/**
	 * Turns to the next missed call (this will change the DataProvider's values accordingly)
	 */
	public static final int ACTION_NEXT_MISSED_CALL = 13;

	/**
	 * Turns to the previous missed call (this will change the DataProvider's values accordingly)
	 */
	public static final int ACTION_PREVIOUS_MISSED_CALL = 14;

	/**
	 * This ask the parent to update the UI. This is irrelevant in a non MVC implementation.
	 */
	public static final int ACTION_UPDATE_SCREEN = 21;

	/**
	 * This ask the parent to call back the current phone number as known by {@link DataProvider#getString(int)} with {@link DataProvider#STRING_PHONE}
	 */
	public static final int ACTION_CALL_BACK = 20;

	/**
	 * This ask the parent to stop the theme activity.
	 */
	public static final int ACTION_IGNORE = 19;

	/**
	 * This mutes the ringer
	 */
	public final static int ACTION_MUTE_RINGER = 25;

	/**
	 * This unmutes the ringer
	 */
	public final static int ACTION_UNMUTE_RINGER = 26;

	/**
	 * Reads the text message
	 */
	public static final int ACTION_READ = 24;

	/**
	 * This displays the MessageReply dialog
	 */
	public static final int ACTION_MESSAGE_REPLY = 28;

	/**
	 * Displays a dialog to give you a choice between a list of canned responses.
	 */
	public static final int ACTION_CANNED_RESPONSES = 29;

	/**
	 * Standard method with an resID parameter
	 * 
	 * @param resID
	 *            The ACTION_* constant to launch this method with
	 */
	void action(int resID);
}

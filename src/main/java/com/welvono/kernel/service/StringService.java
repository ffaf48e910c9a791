/*
 * Builds display text for call and message events from templates stored in the default shared
 * preferences. init must run first, because it stores the Context and preferences in static fields
 * that every other method reads. Each line getter picks a preference key and a fallback template
 * from the event's state. formatText then substitutes the event's fields for the placeholders %s,
 * %n, %p, %m and %d. The getters without an event return the same templates with their
 * placeholders still in place.
 */
package com.welvono.kernel.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.tools.Tool;

import java.util.Date;
import java.util.regex.Matcher;

public final class StringService {

	private static StringService instance = null;

	private static SharedPreferences preferences = null;
	private static Context context;

	/**
	 * Every call replaces the stored context and preferences, even though the instance is created
	 * only once.
	 */
	public static StringService init(Context ctx) {
		context = ctx;
		preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

		if (instance == null) {
			instance = new StringService();
		}

		return instance;
	}

	private static String formatText(String key, String header, CallEvent ce) {

		// A value stored under key wins; header is the template only when nothing is stored.
		@SuppressWarnings("deprecation")
		String text = preferences.getString(key, header);

		// With no event the template comes back unchanged, placeholders included.
		if (ce != null) {

			// %s and %n both become the name. A null field removes its placeholder, so "%n (%p)"
			// with name Ann and no number yields "Ann ()".
			text = replaceIn(text, "%s", ce.name);
			text = replaceIn(text, "%n", ce.name);
			text = replaceIn(text, "%p", ce.phoneNumber);
			text = replaceIn(text, "%m", ce.message);

			// Events without a date get the current time, formatted in the device's date and time
			// formats and joined by ", ".
			Date d = new Date();
			if (ce.getDate() != null)
				d = ce.getDate();
			text = replaceIn(text, "%d",
					DateFormat.getDateFormat(context).format(d) + ", "
							+ DateFormat.getTimeFormat(context).format(d));
		}

		return text;
	}

	/**
	 * replaceAll treats character as a regular expression; the placeholders used here contain no
	 * metacharacters, so they match literally.
	 */
	private static String replaceIn(String text, String character, String value) {
		if (value == null) {
			text = text.replaceAll(character, "");
		} else {
			// quoteReplacement keeps a $ or backslash in the value from being read as a group
			// reference.
			text = text.replaceAll(character, Matcher.quoteReplacement(value));
		}
		return text;
	}

	/**
	 * Each of the four button label getters reads its own preference key and falls back to a
	 * string resource.
	 */
	public static String getAnswerButtonLabel() {

		@SuppressWarnings("deprecation")
		String text = preferences.getString("pStringAnswerButton",
				context.getString(R.string.stringAnswerButton_default));

		return text;
	}

	public static String getCancelButtonLabel() {

		@SuppressWarnings("deprecation")
		String text = preferences.getString("pStringCancelButton",
				context.getString(R.string.stringCancelButton_default));

		return text;
	}

	public static String getIgnoreButtonLabel() {

		@SuppressWarnings("deprecation")
		String text = preferences.getString("pStringIgnoreButton",
				context.getString(R.string.stringIgnoreButton_default));

		return text;
	}

	public static String getCallbackButtonLabel() {

		@SuppressWarnings("deprecation")
		String text = preferences.getString("pStringCallbackButton",
				context.getString(R.string.stringCallbackButton_default));

		return text;
	}

	/**
	 * The first true predicate decides the key, checked in the order missed, unknown caller,
	 * hidden, visible, deleted. If none is true the result is null.
	 */
	public static String getLine1(CallEvent ce) {

		String text = null;

		if (ce.isMissed()) {
			text = formatText("stringOutgoingCallLigne1",
					"%n",
					ce);
		} else if (ce.isUnknownCaller()) {
			text = formatText("stringIncomingCallLigne1",
					"%n",
					ce);
		} else if (ce.isHidden()) {
			text = formatText("stringIncomingMailLigne1",
					"%n",
					ce);
		} else if (ce.isVisible()) {
			text = formatText("stringIncomingSmsLigne1",
					"%n",
					ce);
		} else if (ce.isDeleted()) {
			// Only this branch takes its fallback template from a string resource rather than a
			// placeholder.
			text = formatText("stringMissedCallLigne1",
					context.getString(R.string.stringMissedCallLigne1_default),
					ce);
		}

		return text;
	}

	public static String getLine2(CallEvent ce) {

		String text = null;

		if (ce.isMissed()) {
			text = formatText("stringOutgoingCallLigne2",
					"%p",
					ce);
		} else if (ce.isUnknownCaller()) {
			text = formatText("stringIncomingCallLigne2",
					"%p",
					ce);
		} else if (ce.isHidden()) {
			text = formatText("stringIncomingMailLigne2",
					"%p",
					ce);
		} else if (ce.isVisible()) {
			text = formatText("stringIncomingSmsLigne2",
					"%p",
					ce);
		} else if (ce.isDeleted()) {
			text = formatText("stringMissedCallLigne2",
					"%p",
					ce);
		}

		return text;
	}

	public static String getLine3(CallEvent ce) {

		String text = null;

		// By default the third line is empty for the first two kinds, the message for hidden and
		// visible events, and the date for deleted ones.
		if (ce.isMissed()) {
			text = formatText("stringOutgoingCallLigne3",
					"",
					ce);
		} else if (ce.isUnknownCaller()) {
			text = formatText("stringIncomingCallLigne3",
					"",
					ce);
		} else if (ce.isHidden()) {
			text = formatText("stringIncomingMailLigne3",
					"%m",
					ce);
			// Hidden events go through truncateLongText, while visible ones use truncateShortText.
			text = Tool.truncateLongText(text);
		} else if (ce.isVisible()) {
			text = formatText("stringIncomingSmsLigne3",
					"%m",
					ce);
			text = Tool.truncateShortText(text);
		} else if (ce.isDeleted()) {
			text = formatText("stringMissedCallLigne3",
					"%d",
					ce);
		}

		return text;
	}

	public static String getIncomingCallLine1() {

		return formatText("stringIncomingCallLigne1",
				"%n",
				null);
	}

	public static String getIncomingCallLine2() {

		return formatText("stringIncomingCallLigne2",
				"%p",
				null);
	}

	public static String getIncomingCallLine3() {

		return formatText("stringIncomingCallLigne3",
				"",
				null);
	}

	public static String getOutgoingCallLine1() {

		return formatText("stringOutgoingCallLigne1",
				"%n",
				null);
	}

	public static String getOutgoingCallLine2() {

		return formatText("stringOutgoingCallLigne2",
				"%p",
				null);
	}

	public static String getOutgoingCallLine3() {

		return formatText("stringOutgoingCallLigne3",
				"",
				null);
	}

	/**
	 * As with deleted events in getLine1, the fallback comes from a string resource.
	 */
	public static String getMissedCallLine1() {

		return formatText(
				"stringMissedCallLigne1",
				context.getString(R.string.stringMissedCallLigne1_default),
				null);
	}

	public static String getMissedCallLine2() {

		return formatText("stringMissedCallLigne2",
				"%p",
				null);
	}

	public static String getMissedCallLine3() {

		return formatText("stringMissedCallLigne3",
				"%d",
				null);
	}

	public static String getIncomingSmsLine1() {

		return formatText("stringIncomingSmsLigne1",
				"%n",
				null);
	}

	public static String getIncomingSmsLine2() {

		return formatText("stringIncomingSmsLigne2",
				"%p",
				null);
	}

	public static String getIncomingSmsLine3() {

		String text = formatText("stringIncomingSmsLigne3",
				"%m",
				null);

		return Tool.truncateShortText(text);
	}

	public static String getIncomingMailLine1() {

		return formatText("stringIncomingMailLigne1",
				"%n",
				null);
	}

	public static String getIncomingMailLine2() {

		return formatText("stringIncomingMailLigne2",
				"%p",
				null);
	}

	public static String getIncomingMailLine3() {

		String text = formatText("stringIncomingMailLigne3",
				"%m",
				null);

		return Tool.truncateLongText(text);
	}
}

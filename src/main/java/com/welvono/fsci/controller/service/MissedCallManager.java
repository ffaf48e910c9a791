/*
 * Reads missed calls from the system call log and can speak a missed-call notice aloud.
 * getMissedCalls filters missed-type entries against a stored timestamp. notifyMissedCall builds
 * the spoken text through CallTextManager and passes it to CallSpeaker.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.CallLog;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.MissedCall;

import java.util.ArrayList;
import java.util.Date;

public final class MissedCallManager {
	/**
	 * Defaults to 0 when never set, so any missed call with a positive date counts as newer.
	 */
	private static long getLastIgnoredTime(Context context) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		long lastIgnoredTime = options.getLong("pLastIgnoredMissedCall", 0);

		return lastIgnoredTime;
	}

	public static void notifyMissedCall(Context context, CallEventDetail callEventDetail, boolean testMode) {
		String contactName = callEventDetail.getContactName();
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		boolean enableTts = options.getBoolean("pTtsUseForMissedCall", false);

		// Test mode speaks even when the TTS preference is off. Any failure is swallowed, so this
		// method does not throw from here.
		if (testMode || enableTts) {
			try {
				CallTextManager ctm = CallTextManager.getInstance(context);
				String text = ctm.getLine1Text(callEventDetail);

				String style = options.getString("stringMissedCallLigne1", null);
				// When no "stringMissedCallLigne1" style is stored, the generic ttsMissedCall
				// format filled with the contact name replaces CallTextManager's line.
				if (style == null)
					text = String.format(context.getString(R.string.ttsMissedCall), contactName);

				CallSpeaker callSpeaker = CallSpeaker.getInstance();
				callSpeaker.speak(context, text, testMode);
			} catch (Exception e) {

			}
		}
	}

	public static MissedCall[] getMissedCalls(Context context, boolean includeOnlyRecent) {
		MissedCall[] mc = null;
		String selection = null;

		// No selection is passed, so every call log entry is read, oldest first, and filtered in
		// the loop.
		Cursor cur = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, selection, null, CallLog.Calls.DATE + " ASC");
		try {
			int numberColumn = cur.getColumnIndex(CallLog.Calls.NUMBER);
			int dateColumn = cur.getColumnIndex(CallLog.Calls.DATE);
			int typeColumn = cur.getColumnIndex(CallLog.Calls.TYPE);

			ArrayList<MissedCall> missedCalls = new ArrayList<MissedCall>();

			if (cur.moveToFirst()) {
				do {
					String name = cur.getString(numberColumn);
					FsciLog.logInfo("missed call from : " + name);
					switch (cur.getInt(typeColumn)) {
					case CallLog.Calls.MISSED_TYPE:
						long millis = cur.getLong(dateColumn);
						// Example: with a stored time of 1000, calls at 900 and 1500 give only the
						// one at 1500. When includeOnlyRecent is true, every missed call is
						// admitted instead. The stored time is read again for each row.
						if (millis > getLastIgnoredTime(context) || includeOnlyRecent) {
							// A number stored as "-1" is turned into an empty name.
							if (name != null && name.equals("-1"))
								name = "";
							Date date = new Date(millis);
							missedCalls.add(new MissedCall(name, date));
						}
						break;
					}
				} while (cur.moveToNext());
			}
			// An empty log yields an empty array. If anything above throws, mc stays null and null
			// is returned.
			mc = new MissedCall[missedCalls.size()];
			missedCalls.toArray(mc);
		} catch (Exception e) {
			FsciLog.logError("erreur sur getMissedCalls", e);

		} finally {
			if (cur != null && !cur.isClosed())
				cur.close();
		}

		return mc;
	}
}

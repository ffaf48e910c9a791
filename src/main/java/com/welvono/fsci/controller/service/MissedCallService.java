/*
 * Reads missed calls from the system call log and speaks a missed-call announcement through
 * text-to-speech. getMissedCalls drops calls already marked ignored unless forced. speakMissedCall
 * builds its text from StringService or from a default string resource.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.CallLog.Calls;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.CallEvent;
import com.welvono.fsci.model.MissedCall;

import java.util.ArrayList;
import java.util.Date;

public final class  MissedCallService {

	
	public static MissedCall[] getMissedCalls(Context context, boolean force) {

		// Sorting by date ascending puts the oldest call first in the returned array.
		Cursor c = context.getContentResolver().query(
				Calls.CONTENT_URI, null, null, null, Calls.DATE + " ASC");
		
		try {
			int numberColumn = c.getColumnIndex(Calls.NUMBER);
			int dateColumn = c.getColumnIndex(Calls.DATE);
			int typeColumn = c.getColumnIndex(Calls.TYPE);

			String callerPhoneNumber;
			Date nDate;
			long lastIgnored;
			int callType;
			long created;
			ArrayList<MissedCall> callList = new ArrayList<MissedCall>();
			
			
			if (c.moveToFirst()) {
				do {
					callerPhoneNumber = c.getString(numberColumn);
					LOG.i("missed call from : "+callerPhoneNumber);
					callType = c.getInt(typeColumn);
					// Only missed calls are kept: the switch has no other case, so incoming and
					// outgoing rows are skipped.
					switch (callType) {
					case Calls.MISSED_TYPE:
						created = c.getLong(dateColumn);
						lastIgnored = getLastIgnored(context);
						// A call at or before the time stored in "pLastIgnoredMissedCall" is
						// dropped unless force is true. That time is 0 when unset, so then nothing
						// is dropped.
						if (created <= lastIgnored && !force) {
							break;
						}
						if (callerPhoneNumber != null
								&& callerPhoneNumber.equals("-1")) {
							callerPhoneNumber = "";
						}

						nDate = new Date(created);
						callList.add(new MissedCall(callerPhoneNumber,nDate));
						break;
						
					
					}
				} while (c.moveToNext());
			}
			MissedCall[] calls = new MissedCall[callList.size()];
			callList.toArray(calls);
			return calls;

		}
		catch (Exception e) {
			// Any failure, including a null cursor, yields null rather than an empty array. The
			// finally block still closes an open cursor.
			LOG.e("erreur sur getMissedCalls",e);
			return null;
		}
		finally { 
			if (c!=null)
			{
				if (!c.isClosed())
				{
					c.close();
				}
			}
		}
	}

	private static long getLastIgnored(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(
				context).getLong("pLastIgnoredMissedCall", 0L);
	}

	public static void speakMissedCall(Context mContext, CallEvent ced, boolean forceSpeak)
	{
		boolean pTtsUseForMissedCall;
		String name = ced.getName();
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
				mContext);

		pTtsUseForMissedCall = sp.getBoolean("pTtsUseForMissedCall", false);
		
		// Speaks only when forced or when the "pTtsUseForMissedCall" preference is on, which it is
		// not by default.
		if (forceSpeak || pTtsUseForMissedCall)
		{
			try {
				
				String s = StringService.getInstance(mContext).getLigne1(ced);
				// When the user has not set a custom first line, the text falls back to the
				// ttsMissedCall resource formatted with the caller's name.
				if (sp.getString("stringMissedCallLigne1", null)==null)
				{
					s = String.format(mContext.getString(R.string.ttsMissedCall), name);
				}
				
				// TTS failures are swallowed, so a missing announcement leaves no error behind.
				TTSService.getInstance().speak(mContext, s, forceSpeak);
			} catch (Exception e) {
				
			}
		}
	}


}

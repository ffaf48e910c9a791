/*
 * Reads the call log in ascending date order and returns the missed calls as an array. Calls not
 * newer than a stored cutoff are skipped unless getIgnored is set.
 */
package com.welvono.fscikernel.service;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.CallLog;

import com.welvono.fscikernel.bean.MissedCall;
import com.welvono.kernel.tools.Log;

import java.util.ArrayList;
import java.util.Date;

public final class MissedCallService {

  private static MissedCallService instance;

  private MissedCallService() {

  }

  public static MissedCallService getInstance() {
    if (instance == null) {
      instance = new MissedCallService();
    }
    return instance;
  }

  /**
   * Return the missed calls on the phone
   * 
   * @return Missed Calls
   */
  public static MissedCall[] getMissedCalls(Context context, boolean getIgnored) {
    MissedCall[] res = null;
    final Cursor c =
        context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date ASC");
    try {
      final int numberColumnIndex = c.getColumnIndex(CallLog.Calls.NUMBER);
      final int dateColumnIndex = c.getColumnIndex(CallLog.Calls.DATE);

      final int typeColumnIndex = c.getColumnIndex(CallLog.Calls.TYPE);

      final ArrayList<MissedCall> listMissedCalls = new ArrayList<MissedCall>();
      if (c.moveToFirst()) {
        do {

          final String number = c.getString(numberColumnIndex);
          Log.debug("missed call from : " + number);
          final int type = c.getInt(typeColumnIndex);
          // Only MISSED_TYPE rows are kept; every other call type falls through to default.
          switch (type) {
            case CallLog.Calls.MISSED_TYPE:
              final long dateLong = c.getLong(dateColumnIndex);
              // The cutoff defaults to 0, so with no stored value every missed call is returned.
              // The comparison is strict, so a call dated exactly at the cutoff is skipped.
              long pLastIgnoredMissedCall = PreferenceManager.getDefaultSharedPreferences(context)
                  .getLong("pLastIgnoredMissedCall", 0L);
              if ((dateLong > pLastIgnoredMissedCall) || getIgnored) {
                final Date date = new Date(dateLong);
                final MissedCall cfc = new MissedCall(number, date);
                listMissedCalls.add(cfc);
              }
              break;
            default:
              break;
          }

        } while (c.moveToNext());
      }
      // A log with no missed calls gives a zero-length array, while any exception gives null, so
      // callers must handle both.
      res = new MissedCall[listMissedCalls.size()];
      listMissedCalls.toArray(res);

    } catch (final Exception e) {
      Log.error("erreur sur getMissedCalls", e);
      res = null;
    } finally {
      if (c != null && !c.isClosed()) {
        c.close();
      }

    }
    return res;
  }
}

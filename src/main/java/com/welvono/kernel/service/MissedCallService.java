/*
 * Reads the system call log in ascending date order and returns its missed-call rows as MissedCall
 * objects holding the number and date. A row is skipped when its date is not later than the stored
 * pLastIgnoredMissedCall value, unless overrideDate is true.
 */
package com.welvono.kernel.service;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.CallLog;

import com.welvono.kernel.bean.MissedCall;
import com.welvono.kernel.tools.LOG;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Deals with missed call
 */
public final class MissedCallService {
  private static MissedCallService instance = null;
  
  public static MissedCallService getInstance() {
    if (instance == null) {
      instance = new MissedCallService();
    }
    return instance;
  }
  
  private MissedCallService() {
    
  }
  
  public static MissedCall[] getMissedCalls(Context c, boolean overrideDate) {
    MissedCall[] mis = null;
    
    Cursor localCursor = c
        .getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
            null, null, "date ASC");
    
    try {
      int colNumber = localCursor.getColumnIndex("number");
      int colDate = localCursor.getColumnIndex("date");
      int colType = localCursor.getColumnIndex("type");

      List missedList = new ArrayList();

      if (localCursor.moveToFirst()) {
        do {
          String number = localCursor.getString(colNumber);
          LOG.debug("missed call from : " + number);
          switch (localCursor.getInt(colType)) {
          case CallLog.Calls.MISSED_TYPE:
              long dt = localCursor.getLong(colDate);
              // The preference is read again for every missed row; when it is absent the value is
              // 0, which lets every dated call through.
              long lastExportDate = PreferenceManager.getDefaultSharedPreferences(c).getLong("pLastIgnoredMissedCall",0L);
              if (dt>lastExportDate || overrideDate) {
                Date date = new Date(dt);
                missedList.add(new MissedCall(number, date));
              }
              break;
          default:
            break;
          }
        } while (localCursor.moveToNext());
      }
      // A log with no rows, or no matching rows, yields an empty array rather than null.
      mis = new MissedCall[missedList.size()];
      missedList.toArray(mis);
      return mis;
    } catch (Exception e) {
      LOG.error("erreur sur getMissedCalls", e);
    } finally {
      // Closing happens in finally on both the success and the failure path; if reading throws,
      // the error is logged and null is returned.
      if (localCursor != null && !localCursor.isClosed()) {
        localCursor.close();
      }
    }
    return mis;
  }

}

package com.welvono.kernel.facebook.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvono.kernel.facebook.Facebook;

/**
 * Helper class for storing session data in preferences.
 */
public class SessionStore {

  /**
   * Restore the saved session into the given Facebook instance.
   *
   * @param context The activity context
   * @return Whether the restore was successful
   */
  public static boolean restoreSession(final Facebook fb, Context context) {
    // Reads the private "facebook-session" preferences; a missing token is passed as null and a
    // missing expiry as 0.
    SharedPreferences savedSession =
      context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
    fb.setAccessToken(savedSession.
        getString("access_token", null));
    fb.setAccessExpires(savedSession.
        getLong("expires_in", 0));
    return fb.isSessionValid();
  }

}

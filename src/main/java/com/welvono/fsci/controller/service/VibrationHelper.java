package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * A utility class that manages device vibrations based on user preferences.
 */
public class VibrationHelper {

    /**
     * Triggers a short vibration when answering a call if the feature is enabled
     * in user preferences.
     * 
     * @param context The application context
     */
    public static void vibrateOnAnswer(Context context) {
        // Check if the user has enabled vibration on answer in preferences
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean vibrateOnAnswer = pref.getBoolean("pVibrateOnAnswer", false);
        if(vibrateOnAnswer) {
            // Duration in milliseconds
            final int DURATION_TIME = 300;
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(DURATION_TIME);
        }
    }

    /**
     * Triggers a short vibration when ending a call if the feature is enabled
     * in user preferences.
     * 
     * @param context The application context
     */
    public static void vibrateOnEndCall(Context context) {
        // Check if the user has enabled vibration on end call in preferences
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean vibrateOnEndCall = pref.getBoolean("pVibrateOnEndCall", false);
        if(vibrateOnEndCall) {
            // Duration in milliseconds
            final int DURATION_TIME = 300;
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(DURATION_TIME);
        }
    }

    /**
     * Triggers a very short vibration to provide tactile feedback,
     * regardless of user preferences.
     * 
     * @param context The application context
     */
    public static void vibrateShort(Context context) {
        final int DURATION_TIME = 50;
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(DURATION_TIME);
    }

}

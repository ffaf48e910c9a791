package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.model.CallEventDetail;

import java.util.Date;
import java.util.regex.Matcher;

/**
 * This class provides centralized management for all customizable text displayed during call events.
 * It handles text templates with placeholders for contact information.
 */
public final class CallTextManager {

    private static Context context;
    private static SharedPreferences preferences;
    private static CallTextManager instance = null;

    public static CallTextManager getInstance(Context context) {
        CallTextManager.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(CallTextManager.context);
        if (instance == null) {
            instance = new CallTextManager();
        }
        return instance;
    }

    /**
     * Replaces contact placeholders in text with actual contact information
     * 
     * @param text The text template with placeholders
     * @param callEventDetail The CallEventDetail containing contact information
     * @return Formatted text with placeholders replaced
     */
    private String formatTemplate(String text, CallEventDetail callEventDetail) {
        String contactName = callEventDetail.getContact() == null ?
                context.getString(R.string.unknown) : callEventDetail.getContact().getName();

        // Apply all placeholder replacements
        text = replaceToken(text, "%s", contactName);
        text = replaceToken(text, "%n", contactName);
        text = replaceToken(text, "%p", callEventDetail.getNumber());
        text = replaceToken(text, "%m", callEventDetail.getMessage());

        // Handle date/time
        Date date = new Date();
        if (callEventDetail.getDate() != null) {
            date = callEventDetail.getDate();
        }

        String dateStr = DateFormat.getDateFormat(context).format(date) + ", "
                + DateFormat.getTimeFormat(context).format(date);
        text = replaceToken(text, "%d", dateStr);

        return text;
    }
    
    /**
     * Replaces a single token in the text with its value.
     *
     * @param text The text containing the token
     * @param token The token to replace
     * @param value The value to replace it with, or null for empty string
     * @return Text with token replaced
     */
    private String replaceToken(String text, String token, String value) {
        if (value != null) {
            return text.replaceAll(token, Matcher.quoteReplacement(value));
        } else {
            return text.replaceAll(token, "");
        }
    }

    // Button text getters
    public String getAnswerButtonText() {
        return preferences.getString("pStringAnswerButton",
                        context.getString(R.string.answerCall));
    }

    public String getCancelButtonText() {
        return preferences.getString("pStringCancelButton",
                        context.getString(R.string.endCall));
    }

    public String getCallbackButtonText() {
        return preferences.getString("pStringCallbackButton",
                        context.getString(R.string.callBack));
    }

    public String getIgnoreButtonText() {
        return preferences.getString("pStringIgnoreButton",
                        context.getString(R.string.ignore));
    }

    // Formatted line texts for a call event
    public String getLine1Text(CallEventDetail callEventDetail) {
        if(callEventDetail.isOutgoing()) {
            return getLineText("stringOutgoingCallLigne1", "%n", callEventDetail);
        } else if(callEventDetail.isIncomingCall()) {
            return getLineText("stringIncomingCallLigne1", "%n", callEventDetail);
        } else if (callEventDetail.isDisplayable()) {
            return getLineText("stringIncomingSmsLigne1", "%n", callEventDetail);
        } else if (callEventDetail.isMissedCall()) {
            return getLineText("stringMissedCallLigne1",
                               context.getString(R.string.missedCall), callEventDetail);
        }
        return null;
    }

    public String getLine2Text(CallEventDetail callEventDetail) {
        if(callEventDetail.isOutgoing()) {
            return getLineText("stringOutgoingCallLigne2", "%p", callEventDetail);
        } else if(callEventDetail.isIncomingCall()) {
            return getLineText("stringIncomingCallLigne2", "%p", callEventDetail);
        } else if (callEventDetail.isDisplayable()) {
            return getLineText("stringIncomingSmsLigne2", "%p", callEventDetail);
        } else if (callEventDetail.isMissedCall()) {
            return getLineText("stringMissedCallLigne2", "%p", callEventDetail);
        }
        return null;
    }

    public String getLine3Text(CallEventDetail callEventDetail) {
        if(callEventDetail.isOutgoing()) {
            return getLineText("stringOutgoingCallLigne3", "", callEventDetail);
        } else if(callEventDetail.isIncomingCall()) {
            return getLineText("stringIncomingCallLigne3", "", callEventDetail);
        } else if (callEventDetail.isDisplayable()) {
            return AppUtils.truncateText(getLineText("stringIncomingSmsLigne3", "%m", callEventDetail));
        } else if (callEventDetail.isMissedCall()) {
            return getLineText("stringMissedCallLigne3", "%d", callEventDetail);
        }
        return null;
    }

    /**
     * Main method to get line text with fallback to default value
     * 
     * @param tag The preference key
     * @param defaultValue The default value if preference is not set
     * @param callEventDetail Optional CallEventDetail for formatting, null for raw template
     * @return The formatted text
     */
    public String getLineText(String tag, String defaultValue, CallEventDetail callEventDetail) {
        String text = preferences.getString(tag, defaultValue);
        if(callEventDetail != null) {
            return formatTemplate(text, callEventDetail);
        } else {
            return text;
        }
    }

    // Raw template getters
    public String getIncomingCallLine1Default() {
        return getLineText("stringIncomingCallLigne1", "%n", null);
    }

    public String getIncomingCallLine2Default() {
        return getLineText("stringIncomingCallLigne2", "%p", null);
    }

    public String getIncomingCallLine3Default() {
        return getLineText("stringIncomingCallLigne3", "", null);
    }

    public String getOutgoingCallLine1Default() {
        return getLineText("stringOutgoingCallLigne1", "%n", null);
    }

    public String getOutgoingCallLine2Default() {
        return getLineText("stringOutgoingCallLigne2", "%p", null);
    }

    public String getOutgoingCallLine3Default() {
        return getLineText("stringOutgoingCallLigne3", "", null);
    }

    public String getMissedCallLine1Default() {
        return getLineText("stringMissedCallLigne1",
        		context.getString(R.string.missedCall), null);
    }

    public String getMissedCallLine2Default() {
        return getLineText("stringMissedCallLigne2", "%p", null);
    }

    public String getMissedCallLine3Default() {
        return getLineText("stringMissedCallLigne3", "%d", null);
    }

    public String getIncomingSmsLine1Default() {
        return getLineText("stringIncomingSmsLigne1", "%n", null);
    }

    public String getIncomingSmsLine2Default() {
        return getLineText("stringIncomingSmsLigne2", "%p", null);
    }

    public String getIncomingSmsLine3Default() {
        return AppUtils.truncateText(
                getLineText("stringIncomingSmsLigne3", "%m",null));
    }
}

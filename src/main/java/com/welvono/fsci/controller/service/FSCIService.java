/*
 * Routes call, SMS and missed-call events to a caller view, and answers or ends live calls. Every
 * onCall, onSMS, onIncomingCall and onOutgoingCall variant leads to onActivityCall. It builds a
 * CallEvent, applies the unknown-contact, ignore and block rules, and then either rejects the call
 * or shows the view, wakes the device and starts speech. Views are shown and hidden through a
 * window service chosen by getMode: the overlay dialog or the activity variant, each created once
 * and reused. answer and cancelCall reach the live call by reflecting into the telephony manager;
 * closeOnCallActivity restores the ringer saved by muteRinger and releases the wake lock taken by
 * wakeUp.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.controller.tool.Tool;
import com.welvono.fsci.model.CallEvent;
import com.welvono.fsci.model.CallPreEvent;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.Group;
import com.welvono.fsci.model.MissedCall;
import com.welvono.fsci.model.MissedCallEvent;
import com.welvono.fsci.model.MissedCallPreEvent;
import com.welvono.fsci.model.ThemeInfo;

import java.lang.reflect.Method;

public class FSCIService {
    /**
     * Shared instance created on the first getInstance call; the context given then is the one
     * kept, and contexts passed later are ignored.
     */
    private static FSCIService     mInstance = null;

    private TelephonyManager       tm;

    private static Object          sPhone;
    private static Object          sCall;

    private boolean stillWaiting;

    private FSCIWindowServiceDialog  fsciWindowServiceDialog;
    private FSCIWindowServiceActivityPro fsciWindowServiceActivityPro;

    private Context                mContext;
    /**
     * Ringer mode saved by muteRinger; null means nothing is saved, so unmuteRinger leaves the
     * ringer alone.
     */
    private Integer                backupRingerMode   = null;


    /**
     * Written by the onCall and onActivityCall entry points and read by answer, so an answer
     * follows the preview flag of the latest event.
     */
    private boolean                preview = false;

    /**
     * Latest CallEvent resolved by onActivityCall.
     */
    private CallEvent              cd      = null;
    /**
     * Compared with the pNotificationMode preference, which is stored as a decimal string and
     * parsed in getMode.
     */
    private static final int    NOTIFICATION_MODE_DIALOG    = 0;
    private static final int    NOTIFICATION_MODE_ACTIVITY    = 1;

    /**
     * Compared with the pAnswerMode preference string parsed in answerPhoneHeadsethook.
     */
    private static final int   ANSWER_MODE_CLASSIC     = 0;
    private static final int   ANSWER_MODE_ALTERNATE   = 1;


    public  static boolean    inPhoneCall  = false;
    private static final String   BLOCKED     = "blocked";
    protected static final int    UPDATE_DATA = 1+256;

    public Context getContext() {
        return mContext;
    }

    /**
     * Leaves mContext null; goCalling fills it from its argument in that case.
     */
    public FSCIService() {
    }

    private FSCIService(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton
        // holds no activity.
        mContext = context.getApplicationContext();
    }

    public static FSCIService getInstance(Context context) {
        if (mInstance == null)
            mInstance = new FSCIService(context);
        return mInstance;
    }

    /**
     * Answer
     *
     * @param preview
     */
    private void onAnswer(boolean preview) {
        // Vibration feedback and the speech stop happen before any answer attempt, in preview or
        // not.
        VibrateService.onAnswer(mContext);
        TTSService.getInstance().stopAll();
        // If it's preview we call and it's all
        if (preview) {
            goCalling(mContext);
        }
        // Otherwise, try to answer the call
        else {
            
            LOG.d("methode standard de reponse");
            Method answer = null;
            Method silence = null;
            Object o = null;
            try {
                // Reflective lookup of the telephony manager's internal interface; if any step
                // throws, answer and silence both stay null.
                tm = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                Class c = Class.forName(tm.getClass().getName());
                Method m = c.getDeclaredMethod("getITelephony");
                m.setAccessible(true);
                o = m.invoke(tm); // Get the internal ITelephony object
                c = Class.forName(o.getClass().getName());
                answer = c.getDeclaredMethod("answerRingingCall");
                silence = c.getDeclaredMethod("silenceRinger");
            } catch (Exception e) {
                e.printStackTrace();
                // TELEPHONY subsystem missing
                LOG.e("call prompt",
                        "FATAL ERROR: could not connect to telephony subsystem");
                LOG.e("call prompt", "Exception object: " + e);
            }

            // If the lookup failed, silence is null and the resulting exception is only logged.
            try {
                // ANSWER METHOD 1
                LOG.d("test de la methode 1 de reponse");
                silence.invoke(o);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When answerRingingCall cannot be invoked, including when the lookup failed, the
            // headset-hook broadcasts are tried: first in the preferred answer mode, then, if that
            // throws, in the other one.
            try {
                // ANSWER METHOD 2
                LOG.d("test de la methode 2 de reponse");
                answer.invoke(o);
            } catch (Exception e) {
                e.printStackTrace();
                // ANSWER METHOD 3
                LOG.d("test de la methode 3 de reponse");
                try {
                    answerPhoneHeadsethook(mContext, false);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    LOG.d("test de la methode 3 BIS");
                    try {
                        answerPhoneHeadsethook(mContext, true);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        LOG.d("tout à echouer");
                    }
                }
            }

        }
    }


    private void answerPhoneHeadsethook(Context context, boolean forceTryOtherMethod) {
        // pAnswerMode picks the default sequence and forceTryOtherMethod swaps it; for example
        // mode "1" with force true takes the plug, hook, unplug branch below. Values other than 0
        // and 1 match neither branch and nothing is sent, and a non-numeric value makes
        // Integer.valueOf throw.
        int pAnswerMode = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(mContext).getString("pAnswerMode",String.valueOf(ANSWER_MODE_CLASSIC)));
        // Simulate auto answer by fake user action.
        if ((pAnswerMode == ANSWER_MODE_CLASSIC && !forceTryOtherMethod)
                || (pAnswerMode == ANSWER_MODE_ALTERNATE && forceTryOtherMethod)) {
            // Simulate a headset plug, then a press of the headset button to pick up the call
            Intent buttonDown = new Intent(Intent.ACTION_HEADSET_PLUG);
            buttonDown.addFlags(16384);

            buttonDown.putExtra("state", 1);
            buttonDown.putExtra("name", "Headset");

            context.sendOrderedBroadcast(buttonDown, null);


            // The hook press and release go out between the plug broadcast (state 1) and the
            // unplug broadcast (state 0).
            Intent btnDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
            btnDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(btnDown, "android.permission.CALL_PRIVILEGED");

            Intent buttonUp2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
            buttonUp2.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(buttonUp2, "android.permission.CALL_PRIVILEGED");

            // Simulate the headset being unplugged again
            buttonDown = new Intent(Intent.ACTION_HEADSET_PLUG);
            buttonDown.addFlags(16384);
            buttonDown.putExtra("state", 0);
            buttonDown.putExtra("name", "Headset");
            context.sendOrderedBroadcast(buttonDown, null);

        } else if ((pAnswerMode == ANSWER_MODE_ALTERNATE && !forceTryOtherMethod)
                || (pAnswerMode == ANSWER_MODE_CLASSIC && forceTryOtherMethod)) {

            // Hook press and release only, with no plug or unplug broadcasts.
            Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
            buttonDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");

            Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
            buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
        }
    }

    /**
     * Refuse the call
     */
    private void onCancel() {
        // Same reflective lookup as onAnswer, but the ringer is silenced and then endCall is
        // invoked; each failure is only logged, and there is no fallback.
        VibrateService.onEndCall(mContext);
        Method answer = null;
        Method silence = null;
        Object o = null;
        try {
            LOG.d("onCancel()");
            tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            o = m.invoke(tm); // Get the internal ITelephony object
            c = Class.forName(o.getClass().getName());
            answer = c.getDeclaredMethod("endCall");
            silence = c.getDeclaredMethod("silenceRinger");
        } catch (Exception e) {
            e.printStackTrace();
            // TELEPHONY subsystem missing
            LOG.e("call prompt", "FATAL ERROR: could not connect to telephony subsystem");
            LOG.e("call prompt", "Exception object: " + e);
        }
        try {
            silence.invoke(o);
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            answer.invoke(o);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Ask to answer a call
     *
     * @param cd
     */
    public void answer(CallEvent cd) {
        // Only the first answer per CallEvent acts; later calls just stop speech. The flag is set
        // before answering, so a failed attempt is not retried.
        if (!cd.isTriedToAnswer()) {
            cd.setTriedToAnswer(true);
            tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            onAnswer(preview);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            boolean  pCloseOnceAnswered           = sp.getBoolean("pCloseOnceAnswered", false);
            // pCloseOnceAnswered (default false) tears the view down right after answering, which
            // also restores the ringer and releases the wake lock.
            if (pCloseOnceAnswered) {
                closeOnCallActivity();
            }
        }
        TTSService.getInstance().stopAll();
    }

    /**
     * Ask to cancel a call
     */
    public void cancelCall() {
        tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        onCancel();
    }

    /**
     * Simply hide the view
     */
    public void hideView() {
        // The window service comes from the mode as it reads now, so it is the one that showed the
        // view only while the mode is unchanged.
        FSCIWindowService theFSCIWindowService = getWindowServiceForMode();
        theFSCIWindowService.hideView(mContext);
        System.gc();
    }

    /**
     * Show the view
     */

    private void showView(boolean preview, MissedCallPreEvent mcpe) {
        FSCIWindowService theFSCIWindowService = getWindowServiceForMode();
        theFSCIWindowService.showView(mContext, preview, mcpe);
    }

    /**
     * Returns 1 (activity) whenever Tool.isFreeAndLocked holds; otherwise pNotificationMode, whose
     * default is activity from SDK 15 on and dialog below, e.g. SDK 14 with no preference gives 0.
     */
    public int getMode() {
        int mode;
        if(Tool.isFreeAndLocked(mContext))
            mode = 1;
        else {
            int defMode = Tool.getSDKINT() >= 15?NOTIFICATION_MODE_ACTIVITY:NOTIFICATION_MODE_DIALOG;
            SharedPreferences sp    = PreferenceManager.getDefaultSharedPreferences(mContext);
            mode   = Integer.valueOf(
                sp.getString("pNotificationMode", String.valueOf(defMode)));
        }
        return mode;
    }

    public void showView(boolean preview, CallPreEvent cpe) {
        FSCIWindowService theFSCIWindowService = getWindowServiceForMode();
        theFSCIWindowService.showView(getContext(), preview, cpe);
    }

    /**
     * Creates at most one window service per mode and reuses it, so a show and a later hide in the
     * same mode share state; any mode other than 0 or 1 returns null.
     */
    public FSCIWindowService getWindowServiceForMode() {
        FSCIWindowService theFSCIWindowService = null;
        int mode = getMode();
        switch (mode) {
            case NOTIFICATION_MODE_DIALOG:
                if(fsciWindowServiceDialog == null) {
                    fsciWindowServiceDialog = new FSCIWindowServiceDialog();
                }
                theFSCIWindowService = fsciWindowServiceDialog;
                break;
            case NOTIFICATION_MODE_ACTIVITY:
                if(fsciWindowServiceActivityPro == null) {
                    fsciWindowServiceActivityPro = new FSCIWindowServiceActivityPro();
                }
                theFSCIWindowService = fsciWindowServiceActivityPro;
                break;
        }
        return theFSCIWindowService;
    }

    /**
     * Wake up the device if needed
     */
    private void wakeUp(boolean planLockScreen) {
        // Acquires the CPU wake lock only when pWakePhone (default true) is set; sleep reads the
        // same preference before releasing it.
        SharedPreferences sp    = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean           pWakePhone  = sp.getBoolean("pWakePhone", true);
        if (pWakePhone) {
            WakeUpService.acquireCpuWakeLock(mContext, planLockScreen);
        }
    }

    /**
     * Teardown order: restore the ringer, stop speech, hide the view (errors only logged so
     * cleanup goes on), then release the wake lock.
     */
    public void closeOnCallActivity() {
        LOG.i("closeOnCallActivity");
        unmuteRinger();
        TTSService.getInstance().stopAll();
        try {
            LOG.i("*** closeOnCallActivity");
            hideView();
        } catch (Exception e) {
            LOG.e("erreur sur closeOnCallActivity()",e);
        }
        sleep();
        System.gc();
    }

    private void sleep() {
        SharedPreferences sp    = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean           pWakePhone  = sp.getBoolean("pWakePhone", true);
        if (pWakePhone) {
            WakeUpService.releaseCpuLock(mContext);
        }
    }

    /**
     * Handle event
     *
     * @param incomingNumber
     * @param outgoing
     * @param preview
     * @param forcedContact
     */
    public void onCall(String incomingNumber, boolean outgoing, boolean preview, ContactEntity forcedContact) {
        this.preview = preview;
        onCall(incomingNumber, outgoing, null, preview, forcedContact, null);
    }

    /**
     * Handle event of SMS
     * @param incomingNumber
     * @param message
     * @param preview
     * @param forcedContact
     */
    public void onSMS(String incomingNumber, String message, boolean preview, ContactEntity forcedContact) {
        onCall(incomingNumber, false, message, preview, forcedContact,null);
    }

    public void onIncomingCall(String phoneNumber, boolean preview, ContactEntity forcedContact) {
        onCall(phoneNumber, false, null, preview, forcedContact,null);
    }

    public void onOutgoingCall(String phoneNumber, boolean preview, ContactEntity forcedContact) {
        onCall(phoneNumber, true, null, preview, forcedContact,null);
    }
    public void onCall(String incomingNumber, boolean outgoing, String message, boolean preview, ContactEntity forcedContact) {
        onCall(incomingNumber, outgoing, message, preview, forcedContact,null);
    }

    /**
     * Handle event
     * @param incomingNumber
     * @param outgoing
     * @param message
     * @param preview
     * @param forcedContact
     * @param forcedTheme
     */
    public void onCall(String incomingNumber, boolean outgoing, String message, boolean preview, ContactEntity forcedContact, ThemeInfo forcedTheme) {
        // Every onCall, onSMS, onIncomingCall and onOutgoingCall overload ends here; variants
        // lacking them pass false for outgoing and null for message, and only this overload passes
        // a non-null forcedTheme.
        onActivityCall(incomingNumber, outgoing, message, preview, forcedContact,forcedTheme);
    }


    public void onActivityCall(String incomingNumber, boolean outgoing, String message, boolean preview, ContactEntity forcedContact, ThemeInfo forcedTheme) {

        this.preview = preview;
        MemoryService.getInstance().getSomeMemory(mContext);

        CallPreEvent cpe               = new CallPreEvent(incomingNumber, outgoing, message, preview,forcedContact,forcedTheme);
        // Kept in the cd field; the filters below read it.
        cd                             = cpe.getCallEvent(mContext);


        SharedPreferences sp         = PreferenceManager.getDefaultSharedPreferences(mContext);

        boolean  pUseForUnknownContact        = sp.getBoolean("pUseForUnknownContact", true);
        // Shown when unknown contacts are enabled (default true), the caller is known, or it is a
        // preview; then only if neither the contact nor any of its groups is ignored, again unless
        // previewing.
        if (pUseForUnknownContact || !cd.isUnknown(getContext()) || preview) {
            if(!isIgnored(cd) || preview) {
                // Reject an incoming call (not an SMS) from a blocked contact or group
                if (isBlocked(cd) && !preview && !outgoing && (message == null || message.equals(""))) {
                    // A rejected call returns before anything is shown, so no wake lock or speech
                    // is started.
                    cancelCall();
                    return;
                }
                showView(preview, cpe);
                // Passes false, while the missed-call path passes true.
                wakeUp(false);
                TTSService.getInstance().speakForCallEventDetail(mContext, cd, sp, false);
            }
        }
    }

    /**
     * True when the contact or any one of the event's groups reports blocked; a null contact falls
     * through to the group check.
     */
    private boolean isBlocked(CallEvent cd) {
        boolean res = false;
        if(cd.getContact() != null && cd.getContact().isBlocked(mContext))
            return true;

        for(Group g: cd.getGroups()) {
            if(g.isBlocked(mContext)) {
                return true;
            }
        }

        return res;
    }

    /**
     * Same rule as isBlocked, using the ignored flag.
     */
    private boolean isIgnored(CallEvent cd) {
        boolean res = false;
        if(cd.getContact() != null && cd.getContact().isIgnored(mContext))
            return true;

        for(Group g: cd.getGroups()) {
            if(g.isIgnored(mContext))
                return true;
        }

        return res;
    }

    /**
     * Handle Missed Call
     *
     * @param mcs
     * @param preview
     */
    public void onMissedCall(MissedCall[] mcs, boolean preview, ThemeInfo forcedThemePackage) {
        MemoryService.getInstance().getSomeMemory(mContext);

        // Unlike onActivityCall, no contact filter applies: the view is always shown, the wake
        // lock is taken with the lock-screen flag, and the current missed call is spoken.
        MissedCallPreEvent mcpe = new MissedCallPreEvent(mcs, preview,forcedThemePackage);
        MissedCallEvent mce     = mcpe.getMissedCallEvent(mContext);

        showView(preview, mcpe);
        wakeUp(true);

        TTSService.getInstance().speakForMissedCall(mContext, mce.getCurrentMissedCall(),
                false);
    }

    /**
     * Create a tel URL for this phone number
     * @param number
     */
    private String createTelUrl(String number) {
        // A null or empty number gives null; otherwise "tel:" is prefixed, e.g. "123" becomes
        // "tel:123".
        return TextUtils.isEmpty(number) ? null : "tel:" + number;
    }

    public void call(String number) {
        String url = createTelUrl(number);
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
            // Needed to start an activity from the application context, which has no task of its
            // own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    long t;

    /**
     * Forwards to the window service for the current mode; onAnswer uses this path for previews
     * instead of telephony.
     */
    public void goCalling(Context context) {
        if(mContext == null)
            mContext = context;
        FSCIWindowService theFSCIWindowService = getWindowServiceForMode();
        theFSCIWindowService.goCalling(mContext);
    }


    public void replyToMessage(CallEvent cd) {
        try {
            // The messaging app is opened through ACTION_MAIN with the SMS MIME type, and the
            // caller view is closed whether or not the launch succeeded.
            WakeUpService.setReenable(false);
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            String SMS_MIME_TYPE = "vnd.android-dir/mms-sms";
            sendIntent.setType(SMS_MIME_TYPE);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(sendIntent);
        } catch (Exception e) {
            LOG.e("erreur sur réponse au message", e);
        }
        closeOnCallActivity();
    }

    public void muteRinger() {
        AudioManager am = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        // Saves the current mode for unmuteRinger; a second call before unmuting overwrites the
        // saved mode with SILENT.
        backupRingerMode = am.getRingerMode();
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    public void unmuteRinger() {
        if (backupRingerMode != null) {
            AudioManager am = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(backupRingerMode);
            // Cleared so later calls, such as the one in every closeOnCallActivity, change
            // nothing.
            backupRingerMode = null;
        }
    }

}

/*
 * Carries out the user actions raised by call screens: a numeric code passed to action maps to
 * answering, ending, closing, speaker and ringer changes, speech, message reply, missed-call
 * paging or a surface-size update. State arrives through setters rather than a constructor:
 * setContext must come before any action, and setCallEventDetail or setMissedCallEvent selects the
 * event the actions work on, the latter clearing the call event. Call handling goes through the
 * FSCIService singleton, and after ringer or speaker changes the feature bar registered with
 * setTopFeature is reloaded.
 */
package com.welvono.kernel.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.bean.MissedCall;
import com.welvono.kernel.service.ContactService;
import com.welvono.kernel.service.FSCIService;
import com.welvono.kernel.service.MissedCallEvent;
import com.welvono.kernel.service.MissedCallsService;
import com.welvono.kernel.service.TTSService;
import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.ui.featurebar.FeatureBar;
import com.welvono.themekernel.AbstractTheme;
import com.welvono.themekernel.ActionManager;

public class ClassicActionManager implements ActionManager {

    private Context context;
    private CallEvent callEvent;
    private FeatureBar topFeature;
    private MissedCall[] missedCalls;
    private int index;

    private MissedCallEvent missedCallEvent;

    private AbstractTheme theme;

    public void setTheme(AbstractTheme theme) {
        this.theme = theme;
    }


    /**
     * Ends the call and then closes the call screen, so codes 4 and 19 both do both.
     */
    public void cancel() {
        FSCIService.getInstance(context).endCall();
        close();
    }


    public void answer() {
        FSCIService.getInstance(context).answer();
    }


    public void setContext(Context context) {
        this.context = context;
    }


    public void setCallEventDetail(CallEvent callEvent) {
        this.callEvent = callEvent;
        missedCalls = null;
    }


    public void muteRinger() {

        // The spam flag is set before muting; callEvent is read without a check, so this action
        // needs an event set through setCallEventDetail.
        callEvent.setSpam(true);

        FSCIService fsci = FSCIService.getInstance(context);
        fsci.muteRinger();


        // The reload happens only when a bar was registered through setTopFeature; otherwise the
        // state change is not pushed to any bar.
        if (topFeature != null) {
            topFeature.loadFeatures();
        }
    }


    /**
     * Reverse of muteRinger: clears the spam flag and asks the service to restore the ringer, with
     * the same call-event precondition.
     */
    public void unmuteRinger() {

        callEvent.setSpam(false);

        FSCIService fsci = FSCIService.getInstance(context);
        fsci.restoreRinger();

        if (topFeature != null) {
            topFeature.loadFeatures();
        }
    }


    public void setTopFeature(FeatureBar topFeature) {
        this.topFeature = topFeature;
    }


    @Override
    public void action(int action) {
        // Codes not listed fall through and do nothing; codes 13 and 14 page the missed calls and
        // then need both missedCallEvent and theme to be set.
        switch (action) {
            case 13:
                missedCallEvent.showNext(context);
                theme.updateMissedCalls();

                break;

            case 14:
                missedCallEvent.showPrevious(context);
                theme.updateMissedCalls();

                break;

            case 0:
                close();
                break;

            case 24:
                read();
                break;

            case 5:
                speakerOn();
                break;

            case 6:
                speakerOff();
                break;

            case 25:
                muteRinger();
                break;

            case 26:
                unmuteRinger();
                break;

            case 4:
                cancel();
                break;

            case 3:
                answer();
                break;

            case 28:
                LOG.debug("ACTION_MESSAGE_REPLY");
                FSCIService fsci = FSCIService.getInstance(context);
                fsci.replyToMessage(callEvent);
                break;

            case 21:
                // Reads the default display's size and hands it to the theme when one is set: a
                // 1080 by 1920 display yields onSurfaceChanged(1080, 1920).
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                if (theme != null) {
                    theme.onSurfaceChanged(width, height);
                }
                break;

            case 20:
                // The call screen is closed before the current missed call is dialled.
                close();
                missedCallEvent.dialCurrent(context);
                break;

            case 19:
                cancel();
                break;
        }
    }


    private void read() {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        if (missedCalls != null) {

            TTSService tts = TTSService.getInstance();
            Context context = this.context;

            MissedCall missedCall = missedCalls[index];

            ContactService cs = ContactService.getInstance();
            CallEvent callEvent = cs.buildCallEvent(context, null, missedCall.getNumber(), null, false);

            MissedCallsService mcs = MissedCallsService.getInstance();
            String ttsMessage = callEvent.contactId;

            PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pTtsUseForMissedCall", false);

            // Any exception from formatting or speaking is swallowed, so a failed announcement
            // leaves the screen unchanged.
            try {
                ttsMessage = String.format(context.getString(2131100047), ttsMessage);

                tts.speak(context, ttsMessage);
            }
            catch (Exception e) {
            }
        }
        else {
            // Used whenever no missed-call list is held, as after setCallEventDetail; the default
            // shared preferences go to the speech service with the event.
            TTSService.getInstance().speakEvent(context, callEvent, sp, true);
        }
    }


    private void speakerOn() {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);

        // The speaker state is mirrored onto the event's blocked flag, skipped when no call event
        // is set, as in missed-call mode.
        if (callEvent != null) {
            callEvent.setBlocked(true);
        }

        if (topFeature != null) {
            topFeature.loadFeatures();
        }
    }


    private void speakerOff() {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(false);
        if (callEvent != null) {
            callEvent.setBlocked(false);
        }

        if (topFeature != null) {
            topFeature.loadFeatures();
        }
    }


    public void close() {
        FSCIService.getInstance(context).closeCallScreen();
    }


    public void setMissedCallEvent(MissedCallEvent missedCallEvent) {
        // Clearing callEvent switches the manager to missed-call mode; actions that read callEvent
        // then have no event to work on.
        callEvent = null;
        this.missedCallEvent = missedCallEvent;
    }
}

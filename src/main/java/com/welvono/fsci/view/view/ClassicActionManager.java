/*
 * Carries out the numbered actions a theme sends for a call or missed-call screen, routing each ID
 * to call control, speakerphone, ringer muting, speech, missed-call navigation or the feature bar.
 * The context, events, theme and feature bar all arrive through setters, which must run before any
 * action that uses them. setMissedCallEvent also clears the call event, so afterwards the speaker
 * actions skip their auto-answer check.
 */
package com.welvono.fsci.view.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

import com.welvono.fsci.controller.service.CallController;
import com.welvono.fsci.controller.service.CallSpeaker;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.MissedCallEvent2;
import com.welvono.fsci.view.features.CannedResponseFeatureProvider;
import com.welvono.fsci.view.features.FeatureListView;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.ViewBuilder;

public class ClassicActionManager implements ActionHandler {
	private Context context;
	private CallEventDetail cd;
	private MissedCallEvent2 mce;
	private ViewBuilder theme;
	private FeatureListView featureBar;
	private int index;
	
	/**
	 * Swaps the feature bar to a temporary list of canned responses for the current call and
	 * redraws it; without a bar nothing happens.
	 */
	private void onCannedResponses(Context context) {
		if (featureBar != null) {
			featureBar.setTemporaryFeatureProvider( new CannedResponseFeatureProvider(this, cd) );
			featureBar.populateFeatureList();
		}
	}
	
	private void read() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A set missed-call event takes priority; the current missed call is spoken, otherwise the
		// live call event with the user's preferences.
		if (mce != null) {
			CallSpeaker.getInstance().speakMissedCall(context, mce.getCurrentMissedCall(), true);
		} else {
			CallSpeaker.getInstance().speakCallEvent(context, cd, sp, true);
		}
		
	}
	
	/**
	 * After a ringer or speaker change, fills the bar if it is empty and updates its speaker icon
	 * to the new state.
	 */
	private void updateFeatureBar() {
		if (featureBar != null) {
			featureBar.populateIfEmpty();
			featureBar.updateSpeakerIcon();			
		}
	}
	
	@Override
	public void action(int actionID) {
		FsciLog.logDebug("ACTION = "+ actionID);
		switch(actionID) {
		case 3:
			answer();
			break;
		case 25:
			muteRinger();
			updateFeatureBar();
			break;
		case 26:
			unmuteRinger();
			updateFeatureBar();
			break;
		case 5:
			speakerOn();
			// Switching the speaker for an incoming call that is unanswered and not displayable
			// also answers it through action 3; an outgoing or already answered call is left as
			// is.
			if (cd != null && cd.isAnswered() == false && cd.isOutgoing() == false 
					&& cd.isDisplayable() == false) {
				action(3);
			}
			updateFeatureBar();
			break;
		case 6:
			speakerOff();
			if (cd != null && cd.isAnswered() == false && cd.isOutgoing() == false 
					&& cd.isDisplayable() == false) {
				action(3);
			}
			updateFeatureBar();
			break;
		case 24:
			read();
			break;
		case 0:
			close();
			break;
		case 4:
			cancel();
			break;
		// Missed-call navigation needs both mce and theme set; the theme then redraws for the new
		// index.
		case 13:
			mce.moveToNext(context);
			theme.onUpdateMissedCallsView();
			break;
		case 14:
			mce.moveToPrevious(context);
			theme.onUpdateMissedCallsView();
			break;
		case 19:
			cancel();
			break;
		// Closes the call screen before opening the missed caller's contact.
		case 20:
			close();
			mce.openContact(context);
			break;
		case 21:
			// Passes the current display size to the theme, if one is set.
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display= wm.getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			if (theme != null) {
				theme.onSurfaceChanged(screenWidth, screenHeight);
			}
			break;
		case 28:
			FsciLog.logInfo("ACTION_MESSAGE_REPLY");
			CallController.getInstance(context).replyToMessage(cd);
			break;
		case 29:
			onCannedResponses(context);
			break;
		default:
			break;
		}
	}

	public void answer() {
		CallController.getInstance(context).acceptCall(cd);
	}
	
	/**
	 * Ends the call, then closes the call screen.
	 */
	public void cancel() {
		CallController.getInstance(context).endCall();
		close();
	}
	
	public void close() {
		CallController.getInstance(context).closeOnCallActivity();
	}
	
	public void muteRinger() {
		// Needs a call event, since the muted flag is stored on it before the ringer is silenced.
		cd.setMuted(true);
		CallController.getInstance(context).silenceRinger();
	}
	
	public void setCallEventDetail(CallEventDetail cd) {
		this.cd = cd;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setMissedCallEvent(MissedCallEvent2 mce) {
		// A missed-call screen has no live call, so the call event is dropped.
		this.cd = null;
		this.mce = mce;
	}
	
	public void setTheme(ViewBuilder theme) {
		this.theme = theme;
	}
	
	public void setTopFeature(FeatureListView topFeature) {
		this.featureBar = topFeature;
	}
	
	public void speakerOff() {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setSpeakerphoneOn(false);
		if (cd != null) {
			cd.setOnSpeaker(false);
		}
	}
	
	
	public void speakerOn() {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setSpeakerphoneOn(true);
		if (cd != null) {
			cd.setOnSpeaker(true);
		}
	}


	public void unmuteRinger() {
		cd.setMuted(false);
		CallController.getInstance(context).restoreRinger();
		
	}
}

/*
 * Turns the integer action codes received through ActionHandler into call operations: rejecting,
 * answering, ringer muting, speakerphone switching, reading SMS, sending canned SMS replies,
 * missed-call handling and view resizing. All state comes from the Context and CallContext given
 * at construction. Subclasses choose how feature lists, hide requests, speaker icon updates and
 * missed-call data reach the UI through four abstract hooks. Most cases run their operation and
 * then call hideFeatureList. close stops the call service, and cancel rejects the call before
 * closing.
 */
package com.welvono.fsci.controller.ActionManager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvalix.fsci.R;
import com.welvono.fsci.controller.util.DebugLog;
import com.welvono.fsci.controller.receiver.SMSDeliveryReceiver;
import com.welvono.fsci.controller.receiver.SMSSentReceiver;
import com.welvono.fsci.controller.service.CallServiceHelper;
import com.welvono.fsci.controller.service.FeatureListProvider;
import com.welvono.fsci.controller.service.SmsReader;
import com.welvono.fsci.model.CallContext;
import com.welvono.themekernel.ActionHandler;

import java.util.List;

public abstract class AbstractActionManager implements ActionHandler{

	protected Context context;
	protected CallContext callContext;
	private int index;
	/**
	 * Both SMS PendingIntents share this request code; they stay separate because their Intents
	 * target different receiver classes.
	 */
	private static final int SMS_REQUEST_CODE =0;
	
	public AbstractActionManager(Context context,
			CallContext callContext) {
		this.context=context;
		this.callContext=callContext;
	}

	
	public void cancel(){
		CallServiceHelper.getInstance(context).rejectCall();
		close();
	}
	public void answer(){
		CallServiceHelper.getInstance(context).answerCall(callContext.getCall());
	}
	public void muteRinger(){
		callContext.getCall().setMuted(true);
		CallServiceHelper.getInstance(context).muteRinger();
	}
	public void unmuteRinger(){
		callContext.getCall().setMuted(false);
		CallServiceHelper.getInstance(context).unmuteRinger();
	}
	
	protected abstract void sendFeatureList(List list);

	protected abstract void updateSpeakerIcon(boolean isSpeakerOn);

	protected abstract void hideFeatureList();
	protected abstract void sendMissedCallData();

	@Override
	public void action(int action) {
		// Delegates with counter 0 and a null message, so a case that reads the message, such as
		// 31, gets null through this path.
		action(action,0,null);
	}
	@Override
	public void action(int action, int counter, String message) {
		DebugLog.log("ACTION = "+action);
		// A code with no case does nothing beyond the log line.
		switch(action){
			case 0:
				close();
				break;
			case 4:
				cancel();
				break;
			case 3:
				answer();
				hideFeatureList();
				break;
			case 25:
				muteRinger();
				hideFeatureList();
				break;
			case 26:
				unmuteRinger();
				hideFeatureList();
				break;
			case 24:
				read();
				hideFeatureList();
				break;
			case 14:
				callContext.getMissedCallInfo().editContact(context);
				callContext.getView().updateMissedCallsView();
				hideFeatureList();
				sendMissedCallData();
				break;
			case 29: 
				// Code 29 only sends the canned-response list and, unlike most cases, leaves the
				// feature list shown.
				onCannedResponses(context);			
				break;				
			case 31:
				sendCannedResponse(message);
				hideFeatureList();
				break;
			case 28:
				DebugLog.logEvent("ACTION_MESSAGE_REPLY");				
				// After the reply is handed off, the call service is stopped as well.
				CallServiceHelper.getInstance(context).sendMessageReply(callContext.getCall());				
				hideFeatureList();	
				close();
				break;
			case 19:
				cancel();
				break;
			case 20:
				// Code 20 stops the call service first, then dismisses the missed-call entry.
				close();
				callContext.getMissedCallInfo().dismiss(context);
				hideFeatureList();
				break;
			case 13:
				callContext.getMissedCallInfo().callBack(context);
				callContext.getView().updateMissedCallsView();
				hideFeatureList();
				sendMissedCallData();
				break;
			case 6:
				speakerOff();
				// A call that is neither incoming, ringing nor busy is re-dispatched as code 3, so
				// answer() and hideFeatureList run before this case hides the list again.
				if(callContext.getCall()!=null && !callContext.getCall().isIncoming() && !callContext.getCall().isRinging() && !callContext.getCall().isBusy()){
					action(3);
				}
				// The icon reads the flag that speakerOff just set on the call.
				if(callContext.getCall()!=null) updateSpeakerIcon(callContext.getCall().isSpeakerOn());
				hideFeatureList();
				break;
			case 5:
				speakerOn();
				if(callContext.getCall()!=null && !callContext.getCall().isIncoming() && !callContext.getCall().isRinging() && !callContext.getCall().isBusy()){
					action(3);
				}
				if(callContext.getCall()!=null) updateSpeakerIcon(callContext.getCall().isSpeakerOn());
				hideFeatureList();
				break;
			case 30:
				// A live call takes precedence over missed-call info; with neither present, no
				// list is sent.
				if(callContext.getCall()!=null){
					sendFeatureList(FeatureListProvider.getInstance().getFeatureList(context,callContext.getCall()));
				}
				else if(callContext.getMissedCallInfo()!=null){
					sendFeatureList(FeatureListProvider.getInstance().getFeatureList(context));					
				}
				break;
			case 21:
				// Forwards the current display size to the view only when one is present.
				WindowManager wManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); 
				Display display = wManager.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				if(callContext.getView() != null ) callContext.getView().onSurfaceChanged(width, height);
				break;
		}	
	}

	/**
	 * A null call or any failure inside the send raises an exception that is caught and shown as
	 * the failure toast; the sending toast only means the message was handed to SmsManager.
	 */
	private void sendCannedResponse(String message) {
		SmsManager sms = SmsManager.getDefault();
		try{
			// FLAG_ONE_SHOT lets each PendingIntent fire once, for the sent and the delivery
			// report.
			PendingIntent sentIntent = PendingIntent.getBroadcast(context, SMS_REQUEST_CODE, new Intent(context, SMSSentReceiver.class), PendingIntent.FLAG_ONE_SHOT);
			PendingIntent deliveryIntent = PendingIntent.getBroadcast(context, SMS_REQUEST_CODE, new Intent(context, SMSDeliveryReceiver.class), PendingIntent.FLAG_ONE_SHOT);
			sms.sendTextMessage(callContext.getCall().getPhoneNumber(), null, message, sentIntent, deliveryIntent);
			Toast.makeText(context, context.getString(R.string.cannedResponseSending)+" : "+message, Toast.LENGTH_LONG).show();
		}catch (Exception e){Toast.makeText(context, context.getString(R.string.cannedResponseSentKO), Toast.LENGTH_LONG).show();}
	}

	private void onCannedResponses(Context context) {
		sendFeatureList(FeatureListProvider.getInstance().getCannedResponses(context));
	}

	private void read() {
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
		// Missed-call info takes precedence; the preferences are passed only on the live-call
		// path.
		if(callContext.getMissedCallInfo()!=null){
			SmsReader.getInstance().readSms(context,callContext.getMissedCallInfo().getCurrentItem(), true);
		}
		else{
			SmsReader.getInstance().readSms(context, callContext.getCall(), prefs, true);
		}
	}

	public void speakerOn(){
		AudioManager audioManager =( AudioManager )context.getSystemService(Context.AUDIO_SERVICE);
		// Switches system audio routing, then mirrors the state on the call so updateSpeakerIcon
		// can read it.
		audioManager.setSpeakerphoneOn(true);	
		
		if(callContext.getCall()!=null){
			callContext.getCall().setSpeakerOn(true);
		}
	}
	public void speakerOff(){
		AudioManager audioManager =( AudioManager )context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(false);
		if(callContext.getCall()!=null){
			callContext.getCall().setSpeakerOn(false);
		}
	}
	/**
	 * ThemeClientActionManager overrides this to tell the theme to close first.
	 */
	public void close(){
		CallServiceHelper.getInstance(context).stopCallService();
	}
}

/*
 * Relays UI updates to a separate theme service over Messenger IPC. The constructor binds to the
 * component named by the call's theme info under a fixed action. queueMessage sends at once while
 * mBound is true and otherwise keeps messages in messageQueue. Message codes are 1 to close, 4 for
 * a feature list, 5 to hide it and 6 for the speaker icon.
 */
package com.welvono.fsci.controller.ActionManager;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.welvono.fsci.model.CallContext;
import com.welvono.themekernel.view.featurebar.Feature;

import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ThemeClientActionManager extends AbstractActionManager{

	Queue messageQueue = new LinkedBlockingQueue();
	boolean mBound;
	/**
	 * Set as replyTo on every outgoing message so the theme service can answer through
	 * IncomingHandler.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler(this));
	Messenger mService = null;
	
	public ThemeClientActionManager(Context context,
			CallContext callContext) {
		super(context,callContext);
		
		Intent intent = new Intent();
		intent.setClassName(callContext.getThemeInfo().getPackageName(), callContext.getThemeInfo().getClassName());
		intent.setAction("com.welvono.fsci.themev2");
		context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void sendMissedCallData() {
		callContext.getView().updateMissedCallsView();
	}
	
	@Override
	protected void hideFeatureList() {
		queueMessage(Message.obtain(null, 5, 0, 0));
	}
	
	public boolean isBounded() {
		return mBound;
	}
	
	// Sends right away when bound, otherwise keeps the message in the queue
	public void queueMessage(Message msg){
		if(isBounded()) sendMessage(msg);
		else messageQueue.add(msg);
	}
	
	final void sendMessage(Message msg){
		msg.replyTo = mMessenger;
		try {
			// Needs mService to be non-null whenever mBound is true; a RemoteException is only
			// logged and the message is dropped.
			mService.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void closeTheme() {		
		queueMessage(Message.obtain(null, 1, 0, 0));
    }

	@Override
	public void close() {
		closeTheme();
		super.close();
    }

	
	@Override
	protected void sendFeatureList(List list) {
	
		// Bundle layout: the count, then an ACTION and a LABEL key per index; two features give
		// suffixes 0 and 1. Every element must be a Feature, or the cast throws.
		Message msg = Message.obtain(null, 4, 0, 0);
    	Bundle bButtonData = new Bundle();
    	bButtonData.putInt("FEATURE_BAR_BUNDLE_NBR_FEATURES", list.size());         
        int _i=0;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Feature _current = (Feature) iterator.next();
			bButtonData.putInt(String.format("%s%d", "FEATURE_BAR_BUNDLE_FEATURE_ACTION_" ,_i), _current.getAction());
			bButtonData.putString(String.format("%s%d", "FEATURE_BAR_BUNDLE_FEATURE_LABEL_" ,_i), _current.getLabel());
			_i++;
		}

        msg.obj = bButtonData;
		queueMessage(msg);
	}
	
	@Override
	protected void updateSpeakerIcon(boolean value) {
		// arg1 carries 1 for speaker on, 0 for off.
		queueMessage(Message.obtain(null, 6, value?1:0, 0));		
	}
	/**
	 * Field initializers run before the constructor body, so mConnection is already set when
	 * bindService uses it.
	 */
	private ServiceConnection mConnection = new ThemeServiceConnection(this);	
	
}

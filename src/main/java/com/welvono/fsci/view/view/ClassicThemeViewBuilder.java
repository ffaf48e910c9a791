/*
 * Builds each call screen from view classes bundled in the app: incoming calls, outgoing calls,
 * incoming messages and missed calls. Callers set the call or contact data first, because each
 * create method passes the stored value straight into the view it constructs. For incoming and
 * outgoing calls, the view class is chosen from the "pDisplayMode" preference, which is read again
 * on every call. The ViewBuilder getters delegate to the create methods, and the lifecycle
 * callbacks do nothing beyond logging.
 */
package com.welvono.fsci.view.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.MissedCallEvent2;
import com.welvono.fsci.view.view.callcard.BaseThemeView;
import com.welvono.fsci.view.view.callcard.DefaultIncomingView;
import com.welvono.fsci.view.view.callcard.ModeOneIncomingView;
import com.welvono.fsci.view.view.callcard.ModeTwoIncomingView;
import com.welvono.fsci.view.view.callcard.SimCallView;
import com.welvono.fsci.view.view.callcard.MessageView;
import com.welvono.fsci.view.view.callcard.IncomingCallView2;
import com.welvono.fsci.view.view.callcard.ImageButtonView;
import com.welvono.fsci.view.view.callcard.ScrollableView;
import com.welvono.fsci.view.view.callcard.PlainView;
import com.welvono.themekernel.DataSource;
import com.welvono.themekernel.ViewBuilder;

public class ClassicThemeViewBuilder implements ViewBuilder {
	
	/**
	 * Used by the incoming, outgoing and message views; null until setCallData runs.
	 */
	private CallEventDetail callData;
	/**
	 * Only createMissedCallsView reads this.
	 */
	private MissedCallEvent2 contactData;
	private Context context;
	private DataSource dataProvider;
	private ClassicActionManager actionManager;
	
	public ClassicThemeViewBuilder(Context context, DataSource dataProvider, ClassicActionManager actionManager) {
		this.context=context;
		this.dataProvider=dataProvider;
		this.actionManager=actionManager;
	}
	
	public ThemeFrameLayout createIncomingCallView() {
		BaseThemeView base;
		// A non-null display name takes priority over the display-mode preference and always
		// yields SimCallView.
		if (callData.getDisplayName(context)!=null)
			base = new SimCallView(context, dataProvider, actionManager, callData, showFeatureBar());
		else 
			switch (getDisplayMode()) {
			case 1: 
				base = new ModeOneIncomingView(context, dataProvider, actionManager, callData, showFeatureBar());	
				break;
			case 2: 	
				base = new ModeTwoIncomingView(context, dataProvider, actionManager, callData, showFeatureBar());
				break;
			default:
				base = new DefaultIncomingView(context, dataProvider, actionManager, callData, showFeatureBar());
				break;
		}
		return base;
	}
	
	public void setCallData(CallEventDetail callData) {
		this.callData = callData;
	}

	public void setContactData(MissedCallEvent2 contactData2) {
		this.contactData = contactData2;		
	}

	@SuppressWarnings("deprecation")
	protected int getDisplayMode() {
		SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
		int mode=0;
		try {
			// The mode is stored as a string; a value that does not parse, such as "abc", is
			// swallowed by the catch and leaves mode at 0, which selects the default layout.
			mode=Integer.valueOf(prefs.getString("pDisplayMode", "0"));
		} catch(Exception e) {}
		return mode;
	}

	public ThemeFrameLayout createOutgoingCallView() {
		BaseThemeView base;
		// Uses the same 1/2/default mapping as incoming calls, but picks from the outgoing view
		// classes.
		switch (getDisplayMode()) {
			case 1: base = new PlainView(context,dataProvider,actionManager, callData, showFeatureBar());
				break;
			case 2: base = new ScrollableView(context, dataProvider,actionManager, callData, showFeatureBar());
				break;
			default:base = new ImageButtonView(context,dataProvider, actionManager, callData, showFeatureBar());
				break;
		}
		return base;
	}
	
	public ThemeFrameLayout createIncomingMessageView() {
		BaseThemeView base = new MessageView(context, dataProvider, actionManager, callData, showFeatureBar());
		return base;
	}

	public ThemeFrameLayout createMissedCallsView() {
		ThemeFrameLayout base = new IncomingCallView2(context, dataProvider,actionManager, contactData, showFeatureBar());
		return base;
	}

	@Override
	public View getIncomingCallView() {
		return createIncomingCallView();
	}

	@Override
	public View getIncomingMessageView() {
		return createIncomingMessageView();
	}

	@Override
	public View getMissedCallsView() {
		return createMissedCallsView();
	}

	@Override
	public View getOutgoingCallView() {
		return createOutgoingCallView();
	}

	@Override
	public void onCallAnswered() {
		FsciLog.logCaller();
	}

	@Override
	public void onSurfaceChanged(int w, int h) {
		return;
	}

	@Override
	public void onUpdateMissedCallsView() {
		return;
	}

	@Override
	public boolean showFeatureBar() {
		return true;
	}

}

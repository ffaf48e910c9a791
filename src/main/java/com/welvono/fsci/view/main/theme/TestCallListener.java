/*
 * Handles a three-item preview dialog by simulating events on the service for the given theme.
 * Index 0 is a plain incoming call from a sample number, 1 is the same call carrying a sample SMS
 * text, and 2 is a missed-call notification.
 */
package com.welvono.fsci.view.main.theme;

import android.content.DialogInterface;

import com.welvono.fsci.controller.service.FSCIService;
import com.welvono.fsci.controller.service.MissedCallService;
import com.welvono.fsci.model.MissedCall;
import com.welvono.fsci.model.ThemeInfo;

import java.util.Date;

class TestCallListener implements DialogInterface.OnClickListener {
	final ThemeListFragment fragment;
	final FSCIService service;
	final ThemeInfo theme;
	
	TestCallListener(ThemeListFragment fragment, FSCIService service, ThemeInfo theme){
		this.fragment = fragment;
		this.service = service;
		this.theme = theme;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int item) {
	    switch(item) {
		case 0:
			service.onCall("123456789", false, null, true, null, theme);
			break;
	    case 1:
	    	// The third argument is a sample SMS body, which is what turns this preview into a
	    	// message rather than a plain call.
	    	service.onCall("123456789", false, "对话框中将显示短信的内容。触摸对话框可阅读短信，左右滑动可查看上条/下条短信。", true, null, theme);
	    	break;
		case 2:
			MissedCall missedCalls[] = MissedCallService.getMissedCalls(fragment.getContext(), true);
			// Real missed calls are used when any exist. A null or empty result falls back to four
			// sample calls timestamped now.
			if (missedCalls == null || missedCalls.length <= 0) {
				missedCalls = new MissedCall[]{
					new MissedCall("123456789", new Date()),
					new MissedCall("123", new Date()),
					new MissedCall("987654321", new Date()),
					new MissedCall("321", new Date()),
				};
			}
			service.onMissedCall(missedCalls, true, theme);
			break;
		}
	}
}

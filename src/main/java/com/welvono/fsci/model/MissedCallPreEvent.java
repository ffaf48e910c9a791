/*
 * Holds the missed calls and options for a missed-call screen. getMissedCallEvent builds the event
 * through ContactService and sets its theme, using the forced theme if present and the default
 * theme otherwise.
 */
package com.welvono.fsci.model;

import android.content.Context;

import com.welvono.fsci.controller.service.ContactService;
import com.welvono.fsci.controller.service.PreferenceService;

import lombok.Data;

@Data
public class MissedCallPreEvent {
	private MissedCall[] mc;
	private boolean preview;
	private ThemeInfo forcedTheme;

	public MissedCallPreEvent() {
	}

	public MissedCallPreEvent(MissedCall[] mc, boolean preview, ThemeInfo forcedTP) {
		setMc(mc);
		setPreview(preview);
		setForcedTheme(forcedTP);
	}

	public MissedCallEvent getMissedCallEvent(Context context) {
		// The preview flag is not used when building the event.
		MissedCallEvent mce = ContactService.getMissedCallEventForMissedCalls(context, this.mc);
		ThemeInfo theme = PreferenceService.getDefaultTheme(context);

		// A forced theme replaces the default. The default is still fetched first.
		if (this.forcedTheme != null) {
			theme = this.forcedTheme;
		}

		mce.setTheme(theme);
		return mce;
	}
}

package com.welvono.fsci.model;

import android.content.Context;

import com.welvono.fsci.controller.service.ContactBitmapService;
import com.welvono.fsci.controller.service.Settings2;

import java.util.Arrays;

import lombok.Data;

/**
 * Missed calls to show, turned into a {@link MissedCallEvent2} by {@link #toEvent(Context)}.
 */
@Data
public class MissedCallPreEvent2 {

	private MissedCall[] mc;

	/** If this is a preview */
	private boolean preview;

	/** Theme used instead of the preferred one, if set **/
	private ThemeInfo2 forcedTheme;

	public MissedCallPreEvent2() {
	}

	/**
	 * Arguments go through the Lombok-generated setters.
	 */
	public MissedCallPreEvent2(MissedCall[] mc, boolean preview, ThemeInfo2 forcedTheme) {
		setMc(mc);
		setPreview(preview);
		setForcedTheme(forcedTheme);
	}

	/**
	 * The forced theme wins; the preferred one is still read from settings every time.
	 */
	public MissedCallEvent2 toEvent(Context context) {
		MissedCallEvent2 evt = ContactBitmapService.createMissedCallsSummary(context, mc);
		final ThemeInfo2 preferedTheme = Settings2.getTheme(context);
		evt.setTheme(forcedTheme != null ? forcedTheme : preferedTheme);
		return evt;
	}

	@Override
	public String toString() {
		return "MissedCallPreEvent(mc=" + Arrays.deepToString(getMc()) + ", preview=" + isPreview() + ", forcedTheme="
				+ getForcedTheme() + ")";
	}

}

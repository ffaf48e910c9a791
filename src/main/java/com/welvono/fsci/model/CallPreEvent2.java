/*
 * Holds the inputs for a call screen before it is built. toCallEventDetail turns them into a
 * CallEventDetail by looking up the number or using a forced contact, then copying the message and
 * direction and applying the theme. The preview flag is not passed on.
 */
package com.welvono.fsci.model;

import android.content.Context;

import com.welvono.fsci.controller.service.ContactBitmapService;

import lombok.Data;

@Data
public class CallPreEvent2 {
	private String number;
	private boolean outgoing;
	private String message;
	private boolean preview;
	/**
	 * Package-private fields, which are null after the no-argument constructor.
	 */
	ContactEntity forcedContact;
	ThemeInfo2 forcedTheme;

	public CallPreEvent2() {
		this.forcedContact = null;
		this.forcedTheme = null;
	}

	public CallPreEvent2(String number, boolean outgoing, String message, boolean preview, ContactEntity forcedContact, ThemeInfo2 forcedTP) {
		setNumber(number);
		setOutgoing(outgoing);
		setMessage(message);
		setPreview(preview);
		setForcedContact(forcedContact);
		setForcedTheme(forcedTP);
	}

	public CallEventDetail toCallEventDetail(Context context) {
		CallEventDetail cd;
		// A forced contact replaces the lookup by number, so the number is ignored in that case.
		if (this.forcedContact == null) {
			cd = ContactBitmapService.createCallEvent(context, this.number);
		} else {
			cd = ContactBitmapService.createEvent(context, this.forcedContact);
		}

		cd.setMessage(this.message);
		cd.setOutgoing(this.outgoing);
		// Theming runs last because applyTheme reads the contact and groups that the builder just
		// attached.
		cd.applyTheme(context, this.forcedTheme);
		return cd;
	}

	@Override
	public String toString() {
		return "CallPreEvent(number=" + getNumber() + ", outgoing=" + isOutgoing() + ", message=" + getMessage()
				+ ", preview=" + isPreview() + ", forcedContact=" + getForcedContact() + ", forcedTheme="
				+ getForcedTheme() + ")";
	}
}

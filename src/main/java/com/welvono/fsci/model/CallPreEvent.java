/*
 * Carries what is known before a call or message is resolved: the number, direction, message text,
 * preview flag, and an optional forced contact and theme. It turns these into a CallEvent on
 * demand.
 */
package com.welvono.fsci.model;

import android.content.Context;

import com.welvono.fsci.controller.service.ContactService;

import lombok.Data;

@Data
public class CallPreEvent {
    public CallPreEvent() {

    }

    public CallPreEvent(String incomingNumber, boolean outgoing, String message, boolean preview, ContactEntity forcedContact, ThemeInfo forcedTheme) {
        setNumber(incomingNumber);
        setOutgoing(outgoing);
        setMessage(message);
        setPreview(preview);
        setForcedContact(forcedContact);
        setForcedTheme(forcedTheme);
    }

    /**
     * Looks up by number unless a contact is forced. message and outgoing are copied before
     * updatePackageTheme runs, and forcedTheme is passed in so it overrides any stored theme.
     */
    public CallEvent getCallEvent(Context context) {
        CallEvent event;
        if (forcedContact == null) {
            event = ContactService.getCallEventFromPhone(context, number);
        } else {
            event = ContactService.getCallEventFromForcedContactEntity(context, forcedContact);
        }
        event.setMessage(message);
        event.setOutgoing(outgoing);
        event.updatePackageTheme(context, forcedTheme);
        return event;
    }

    private String number;
    private boolean outgoing;
    private String message;
    private boolean preview;
    ContactEntity forcedContact = null;
    ThemeInfo forcedTheme = null;
}

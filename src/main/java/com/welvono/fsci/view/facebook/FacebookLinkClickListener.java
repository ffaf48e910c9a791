/*
 * Click listener for a checkbox that links a contact to a matched Facebook friend. Checking stores
 * the match's fbuid in the contact's preferences and starts a photo sync through the adapter's
 * handler; unchecking stores null instead. Both paths set fbLastUpdate to 0.
 */
package com.welvono.fsci.view.facebook;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.controller.service.facebook2.FacebookApi;
import com.welvono.fsci.model.ContactEntity;

class FacebookLinkClickListener implements View.OnClickListener {
    FacebookLinkClickListener(FBWizardAdapter2 adapter, ContactEntity contactentity, FriendMatch friendmatch)
    {
        super();
        owner = adapter;
        contact = contactentity;
        facebookInfo = friendmatch;
    }

    @Override
    public void onClick(View view)
    {
        // The box's state is read after the click has toggled it, so checked means the user just
        // turned the link on.
        if(((CheckBox)view).isChecked())
        {
            ContactPreferences.putStringPref(owner.getContext(), contact, "fbuid", facebookInfo.getFbUid());
            ContactPreferences.putLongPref(owner.getContext(), contact, "fbLastUpdate", 0L);
            FacebookApi.syncContactPhoto(owner.getContext(), contact, owner.handler);
        } else
        {
            ContactPreferences.putStringPref((Context) owner.getContext(), contact, "fbuid", (String) null);
            ContactPreferences.putLongPref(owner.getContext(), contact, "fbLastUpdate", 0L);
        }
    }

    final FBWizardAdapter2 owner;
    final ContactEntity contact;
    final FriendMatch facebookInfo;
}

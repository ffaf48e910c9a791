/*
 * Handles taps on the contact thumbnail: logs an analytics event, then has the fragment show a
 * preview call through syncContact.
 */
package com.welvono.fsci.view.main.contact;

import android.view.View;

import com.welvono.fsci.controller.service.Analytics;

class PreviewClickListener implements View.OnClickListener 
{
	final ContactEditFragment fragment;
	PreviewClickListener(ContactEditFragment fragment)
	{		
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		Analytics.trackEvent(fragment.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "preview");
		fragment.syncContact();
	}
}

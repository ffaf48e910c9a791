/*
 * Opens ScreenTextEditor for the outgoing-call screen text, prefilled with CallTextManager's
 * outgoing-call default lines and titled from a string resource. Edited lines return as L1 to L3.
 */
package com.welvono.fsci.view.preferences;

import android.content.Intent;
import android.preference.Preference;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.CallTextManager;

class OutgoingCallPreviewListener implements Preference.OnPreferenceClickListener {
    final PreferencesString preferences;

    OutgoingCallPreviewListener( PreferencesString preferences ) {
	this.preferences = preferences;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
    	Intent intent = new Intent(preferences, ScreenTextEditor.class);
    	intent.putExtra("TITLE", preferences.getString(R.string.previewOutgoingCall));
    	intent.putExtra("L1", CallTextManager.getInstance(preferences).getOutgoingCallLine1Default());
    	intent.putExtra("L2", CallTextManager.getInstance(preferences).getOutgoingCallLine2Default());
    	intent.putExtra("L3", CallTextManager.getInstance(preferences).getOutgoingCallLine3Default());
        // Request code 1 marks this result as outgoing-call text, apart from the codes 0, 3 and 4
        // that the sibling preview listeners use.
        preferences.startActivityForResult(intent, 1);
        return true;
    }

}

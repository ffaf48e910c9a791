/*
 * Opens ScreenTextEditor for the incoming-call screen text. The editor's title comes from a string
 * resource, and its three lines are filled with CallTextManager's current incoming-call defaults.
 * The edited lines come back under the same L1 to L3 keys.
 */
package com.welvono.fsci.view.preferences;

import android.content.Intent;
import android.preference.Preference;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.CallTextManager;

class IncomingCallPreviewListener implements Preference.OnPreferenceClickListener {
    final PreferencesString preferences;

    IncomingCallPreviewListener(PreferencesString preferences) {
	this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(preferences, ScreenTextEditor.class);
        intent.putExtra("TITLE", preferences.getString(R.string.previewIncomingCall));
        intent.putExtra("L1", CallTextManager.getInstance(preferences).getIncomingCallLine1Default());
        intent.putExtra("L2", CallTextManager.getInstance(preferences).getIncomingCallLine2Default());
        intent.putExtra("L3", CallTextManager.getInstance(preferences).getIncomingCallLine3Default());
        // Request code 0 comes back with the edited lines. The sibling listeners on
        // PreferencesString use 1, 3 and 4, so each kind of text has its own code.
        preferences.startActivityForResult(intent, 0);
        return true;
    }
}

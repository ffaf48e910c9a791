/*
 * Opens ScreenTextEditor for the incoming-SMS screen text. The editor's title comes from a string
 * resource, and its three lines are filled with CallTextManager's SMS defaults. Edited lines
 * return under the L1 to L3 keys.
 */
package com.welvono.fsci.view.preferences;

import android.content.Intent;
import android.preference.Preference;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.CallTextManager;

class IncomingSmsPreviewListener implements Preference.OnPreferenceClickListener {
    final PreferencesString preferences;

    IncomingSmsPreviewListener( PreferencesString preferences ) {
	this.preferences = preferences;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(preferences, ScreenTextEditor.class);
        intent.putExtra("TITLE", preferences.getString(R.string.previewIncomingSMS));
        intent.putExtra("L1", CallTextManager.getInstance(preferences).getIncomingSmsLine1Default());
        intent.putExtra("L2", CallTextManager.getInstance(preferences).getIncomingSmsLine2Default());
        intent.putExtra("L3", CallTextManager.getInstance(preferences).getIncomingSmsLine3Default());
        // Request code 3 marks this result as SMS text, distinct from the codes 0, 1 and 4 used by
        // the other preview listeners on the same activity.
        preferences.startActivityForResult(intent, 3 );
        return true;
    }

}

/*
 * Opens ScreenTextEditor for the missed-call screen text, prefilled with CallTextManager's
 * missed-call default lines and titled from a string resource. Edited lines return as L1 to L3.
 */
package com.welvono.fsci.view.preferences;

import android.content.Intent;
import android.preference.Preference;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.CallTextManager;

class MissedCallPreviewListener implements Preference.OnPreferenceClickListener {
    final PreferencesString preferences;

    MissedCallPreviewListener( PreferencesString preferences ) {
	this.preferences = preferences;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(preferences, ScreenTextEditor.class);
        intent.putExtra("TITLE", preferences.getString(R.string.previewMissedCall));
        intent.putExtra("L1", CallTextManager.getInstance(preferences).getMissedCallLine1Default());
        intent.putExtra("L2", CallTextManager.getInstance(preferences).getMissedCallLine2Default());
        intent.putExtra("L3", CallTextManager.getInstance(preferences).getMissedCallLine3Default());
        // Request code 4 marks this result as missed-call text, apart from the codes 0, 1 and 3
        // that the other preview listeners use on PreferencesString.
        preferences.startActivityForResult(intent, 4);
        return true;
    }

}

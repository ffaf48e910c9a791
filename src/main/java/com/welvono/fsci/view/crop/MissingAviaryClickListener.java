package com.welvono.fsci.view.crop;

import android.view.View;

import com.welvono.fsci.controller.tool.Tool;

/**
 * Listener which opens the Google Play Store page of the Aviary add-on
 * and finishes the current activity.
 */
class MissingAviaryClickListener implements View.OnClickListener {

    final MissingAviaryActivity activity;

    MissingAviaryClickListener(final MissingAviaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Package id with referrer parameters appended; the inner separators are percent-encoded
        // so the referrer stays one value.
        Tool.runPlayStore(
                activity,
                "com.welvono.fsci.aviary&referrer=utm_source%3Dfsci%26utm_medium%3Dapp%26utm_campaign%3Dfsci");
        activity.finish();
    }

}

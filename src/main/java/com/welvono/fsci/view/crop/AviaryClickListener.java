/*
 * Opens the store page for the given package and referrer string through AppUtils.openPlayStore
 * when clicked, then finishes the owning activity.
 */
package com.welvono.fsci.view.crop;

import android.view.View;

import com.welvono.fsci.controller.storage.AppUtils;

class AviaryClickListener implements View.OnClickListener {

    final MissingAviaryActivity activity;

    AviaryClickListener(final MissingAviaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openPlayStore(activity,
                "com.welvono.fsci.aviary&referrer=utm_source%3Dfsci%26utm_medium%3Dapp%26utm_campaign%3Dfsci");
        activity.finish();
    }

}

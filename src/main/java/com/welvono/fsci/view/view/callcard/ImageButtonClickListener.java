/*
 * Click handler for ImageButtonView's action button that sends every click to the owner's action
 * manager as action 4.
 */
package com.welvono.fsci.view.view.callcard;

import android.view.View;

class ImageButtonClickListener implements View.OnClickListener {
    final ImageButtonView owner;

    ImageButtonClickListener(ImageButtonView view)
    {
        owner=view;
    }

    @Override
    public void onClick(View v) {
        owner.actionManager.action(4);
    }
}

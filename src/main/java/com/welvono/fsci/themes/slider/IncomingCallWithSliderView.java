/*
 * Holds an answer button and a cancel button behind getters, inside a FrameLayout.
 */
package com.welvono.fsci.themes.slider;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvono.fsci.model.CallEventDetail;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;

public class IncomingCallWithSliderView extends FrameLayout {
    protected LinearLayout buttonLL;
    private Button buttonAnswer, buttonCancel;
    private boolean calling = false;

    /**
     * Passes only the context to FrameLayout. The data source, action handler, call detail, SDK
     * flag and resource id are accepted but not read here.
     */
    public IncomingCallWithSliderView(Context context,
            DataSource dataProvider, ActionHandler actionHandler,
            CallEventDetail callDetail, boolean isSDK5, int incallResId) {
        super(context);

    }

    public Button getButtonAnswer() {
        return buttonAnswer;
    }

    public Button getButtonCancel() {
        return buttonCancel;
    }

}

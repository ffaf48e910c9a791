/*
 * Builds the slider call screen. genericInit inflates the layout, styles and fills the name and
 * phone text from dp.getString(0) and dp.getString(1), loads the photo from dp.getBitmap(), and
 * hands am to the slider view. mainView is assigned only in genericInit, so every lookup and
 * updateImageView depends on it having run. Incoming and outgoing call views differ only in the
 * slider's starting state.
 */
package com.welvono.fsci.themes.slider;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.DesignStyler;
import com.welvono.fsci.view.preferences.PreferencesDesign;
import com.welvono.themekernel.generic.GenericThemeBase;

public class SliderTheme extends GenericThemeBase {

    private ViewGroup mainView;

    public SliderTheme(Context context, String packageName, Object ob, Object oa) {
        super(context, packageName, ob, oa);
    }

    /**
     * Each getter searches mainView again, so these lookups work only after genericInit has
     * inflated it.
     */
    private TextView getNameTextView() {
        return (TextView) mainView.findViewById(R.id.name);
    }

    private TextView getPhoneTextView() {
        return (TextView) mainView.findViewById(R.id.phone);
    }

    private SliderSurfaceView getSliderSurfaceView() {
        return (SliderSurfaceView) mainView.findViewById(R.id.slider);
    }

    /**
     * Inflates a fresh layout on every call and replaces mainView, so a view returned earlier
     * stops receiving updates. A null parent means the root's layout params are not applied.
     */
    public void genericInit() {
        mainView = (ViewGroup) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.slider_theme, null);

        updateImageView();

        DesignStyler.getInstance(getContext()).styleTitleText(getNameTextView());
        DesignStyler.getInstance(getContext()).styleContentText(getPhoneTextView());

        getNameTextView().setText(dp.getString(0));
        getPhoneTextView().setText(dp.getString(1));

        // The slider needs am before any drag completes, since it calls am without a check.
        getSliderSurfaceView().setActionManager(am);

    }

    @Override
    public View getIncomingCallView() {
        genericInit();


        return mainView;
    }

    @Override
    public View getIncomingMessageView() {
        return null;
    }

    @Override
    public View getMissedCallsView() {
        return null;
    }

    @Override
    public View getOutgoingCallView() {

        genericInit();
        // Outgoing calls start in ANSWERED, so only the cancel tab is shown and can be grabbed.
        getSliderSurfaceView().setState(SliderSurfaceView.ANSWERED);

        return mainView;
    }

    public Intent getSettingsIntent(Context context) {
        return new Intent(context, PreferencesDesign.class);
    }

    @Override
    public void onCallAnswered() {
        getSliderSurfaceView().setState(SliderSurfaceView.ANSWERED);

    }

    @Override
    public void onSurfaceChanged(int w, int h) {
        updateImageView();
    }

    @Override
    public void onUpdateMissedCallsView() {

    }

    @Override
    public boolean showFeatureBar() {
        return true;
    }

    public void updateImageView() {
        ImageView pic = (ImageView) mainView.findViewById(R.id.imageView);
        pic.setImageBitmap(dp.getBitmap());
    }
}

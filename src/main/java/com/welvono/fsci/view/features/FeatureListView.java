/*
 * Call-screen panel with a column of feature buttons laid out to the left of a narrow column. That
 * column holds a list toggle and, when the features include a speaker or ringer action, a speaker
 * toggle. Buttons come from the current FeatureProvider2, and each click goes back to that
 * provider's performAction. The list is empty after construction: populateFeatureList fills it,
 * clearFeatures empties it, and FeatureListToggleListener switches between the two.
 * setTemporaryFeatureProvider swaps providers and remembers the previous one, which
 * restoreFeatureProvider reinstates.
 */
package com.welvono.fsci.view.features;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvono.fsci.R;
import com.welvono.fsci.model.Feature;
import com.welvono.themekernel.ActionManager;

import java.util.List;

public class FeatureListView extends RelativeLayout {
    private View.OnClickListener speakerClickListener = new SpeakerToggleListener(this);

    private View.OnClickListener featureListClickListener = new FeatureListToggleListener(this);

    // Scale used to convert density-independant pixels into screen pixels
    private float density;
    // Layout that holds the list of feature buttons
    private LinearLayout featuresList;
    // Button to toggle speaker on/off
    private ImageView speakerButton;
    // Provider of the features shown
    FeatureProvider2 featureProvider;

    /**
     * Provider that was current before the last setTemporaryFeatureProvider call.
     * restoreFeatureProvider switches back to it but does not clear it.
     */
    private FeatureProvider2 temporaryFeatureProvider;

    public FeatureListView(Context context, FeatureProvider2 featureProvider) {
        super(context);

        // The provider must be set before getButtons runs, because getButtons queries its features
        // to decide on the speaker button.
        this.setFeatureProvider(featureProvider);

        density = getContext().getResources().getDisplayMetrics().density;

        LinearLayout buttonLayout = getButtons();
        // A fixed id lets the features list be positioned LEFT_OF this button column.
        buttonLayout.setId(35135153);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        this.addView(buttonLayout, buttonLayoutParams);

        RelativeLayout.LayoutParams featureListParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        featureListParams.addRule(LEFT_OF, buttonLayout.getId());
        this.addView(getFeaturesList(), featureListParams);
    }

    /**
     * The cast truncates toward zero. Example: at density 1.5, 2 becomes 3 pixels and 3 becomes 4,
     * since 4.5 is cut down.
     */
    private int toPixels(final int inPixels) {
        return (int) (inPixels * density);
    }

    private LinearLayout getButtons() {
        // Vertical layout for feature list toggle and speaker toggle buttons
        LinearLayout layout = new LinearLayout(getContext());
        layout.setPadding(toPixels(2), toPixels(2), toPixels(2), 0);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams listButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        listButtonLayoutParams.setMargins(0, 0, 0, toPixels(2));
        layout.addView(getFeatureListButton(), listButtonLayoutParams);

        // This runs only from the constructor, so a provider set later neither adds nor removes
        // the speaker button.
        boolean showSpeaker = false;

        // The speaker button is shown when any speaker feature is available
        List features = getCurrentFeatures();
        for (int i = 0; features != null && i < features.size(); i++) {
            Feature feature = (Feature) features.get(i);
            if (feature.getAction() == ActionManager.ACTION_SPEAKER_ON
                    || feature.getAction() == ActionManager.ACTION_SPEAKER_OFF
                    || feature.getAction() == ActionManager.ACTION_MUTE_RINGER) {
                showSpeaker = true;
            }
        }
        if (showSpeaker) {
            // The same layout params object is reused, giving the speaker button the same width
            // and bottom margin as the list toggle.
            layout.addView(getSpeakerButton(), listButtonLayoutParams);
        }

        return layout;
    }

    private ImageView getFeatureListButton() {
        ImageView featureListToggle = new ImageView(getContext());
        featureListToggle.setPadding(0, 0, 0, 0);
        featureListToggle.setBackgroundResource(R.drawable.feature_button);
        featureListToggle.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_action_features));
        featureListToggle.setOnClickListener(featureListClickListener);

        return featureListToggle;
    }

    private LinearLayout getFeaturesList() {
        featuresList = new LinearLayout(getContext());
        featuresList.setPadding(toPixels(2), toPixels(2), 0, 0);
        featuresList.setOrientation(LinearLayout.VERTICAL);

        return featuresList;
    }

    private View getSpeakerButton() {

        speakerButton = new ImageView(getContext());

        speakerButton.setPadding(0, 0, 0, 0);
        speakerButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_action_speaker_off));
        speakerButton.setBackgroundResource(R.drawable.feature_button);
        speakerButton.setOnClickListener(speakerClickListener);

        return speakerButton;
    }

    public void clearFeatures() {
        featuresList.removeAllViews();
    }

    /**
     * Rebuilds only a list that is currently shown, so a collapsed list stays collapsed; the
     * speaker icon is refreshed either way.
     */
    public void refreshFeatures() {
        if (!isFeatureListEmpty()) {
            populateFeatureList();
        }

        updateSpeakerIcon();
    }

    public boolean isFeatureListEmpty() {
        return featuresList.getChildCount() == 0;
    }

    public void restoreFeatureProvider() {
        // With no saved provider, the list is repopulated from the current one.
        if (temporaryFeatureProvider != null) {
            this.setFeatureProvider(temporaryFeatureProvider);
        }

        populateFeatureList();
    }

    /**
     * Fetches a fresh list from the provider on each call and replaces every button; a null list
     * leaves the column empty.
     */
    public void populateFeatureList() {
        List features = getCurrentFeatures();

        // Clear existing features
        featuresList.removeAllViews();

        for (int i = 0; features != null && i < features.size(); i++) {
            final Feature feature = (Feature) features.get(i);

            Button featureView = new Button(getContext());
            LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            btnLayoutParams.setMargins(0, 0, 0, toPixels(2));
            featureView.setLayoutParams(btnLayoutParams);
            featureView.setTextSize(18.0f);
            featureView.setPadding(toPixels(3), toPixels(2), toPixels(3), toPixels(2));
            // The alpha byte 0xCD is 205 of 255, so the white text is about 80 percent opaque.
            featureView.setTextColor(0xCDFFFFFF);
            featureView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            featureView.setText(feature.getName());
            featureView.setBackgroundResource(R.drawable.feature_button);

            featureView.setOnClickListener(new FeatureClickListener(this, feature));
            featuresList.addView(featureView);
        }
    }

    /**
     * Uses the same check as refreshFeatures: it rebuilds only when the list already has children,
     * without touching the speaker icon.
     */
    public void populateIfEmpty() {
        if (!isFeatureListEmpty()) {
            populateFeatureList();
        }
    }

    /**
     * The icon follows the model only when the speaker button exists and the provider is a
     * ModelFeatureProvider; otherwise it keeps whatever icon it had.
     */
    public void updateSpeakerIcon() {
        if ((speakerButton != null)
                && (featureProvider instanceof ModelFeatureProvider)) {
            if (((ModelFeatureProvider) featureProvider).getModel().isOnSpeaker()) {
                speakerButton.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_action_speaker_on));
            } else {
                speakerButton.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_action_speaker_off));
            }
        }
    }

    /**
     * Can return null, for example from a provider without a model; the loops in this class check
     * for that.
     */
    public List getCurrentFeatures() {
        return featureProvider.getFeatures(this.getContext());
    }

    public void setFeatureProvider(FeatureProvider2 featureProvider) {
        this.featureProvider = featureProvider;
    }

    /**
     * Two calls in a row lose the original provider. Example: with A current, setting B saves A,
     * and then setting C saves B, so restoring yields B.
     */
    public void setTemporaryFeatureProvider(FeatureProvider2 featureProvider) {
        temporaryFeatureProvider = this.featureProvider;
        this.featureProvider = featureProvider;
    }
}

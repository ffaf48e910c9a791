/*
 * Bar with a right-hand column of buttons and, to its left, a list of feature buttons drawn from a
 * FeatureProvider. An empty list is the hidden state: the toggle button builds the list through
 * createAndShowFeatures or empties it through hideFeatures, and isHidden just counts its children.
 * A temporary provider can be swapped in, and the saved one replaces it the next time the list is
 * opened. For a CallFeatureProvider, an optional speaker button flips speaker mode, and
 * updateSpeakerButton keeps its icon in step with the call.
 */
package com.welvono.fsci.view.featurebar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvono.fsci.R;
import com.welvono.fsci.model.CallEvent;
import com.welvono.fsci.model.Feature;

import java.util.List;

public class MyFeatureBar extends RelativeLayout {
    private FeatureProvider featureProvider;
    /**
     * Holds the provider replaced by setTemporaryFeatureProvider until createAndShowFeatures puts
     * it back; it is null when no swap is pending.
     */
    private FeatureProvider backupFeatureProvider;
    private ImageView speakerButton;
    private LinearLayout featureListLayout;

    private float mDensity;
    private View.OnClickListener featureOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            if (MyFeatureBar.this.isHidden()) {
                MyFeatureBar.this.createAndShowFeatures();
            } else {
                MyFeatureBar.this.hideFeatures();
            }
        }
    };
    private View.OnClickListener speakerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            // Only a call provider has a call to switch, so for other providers the button does
            // nothing, and the call event must not be null here. The icon is not changed here;
            // updateSpeakerButton redraws it from the call's state.
            if(featureProvider instanceof CallFeatureProvider) {
                CallFeatureProvider cfp = (CallFeatureProvider) featureProvider;
                CallEvent cd = cfp.getCallEvent();

                // 6 turns the speaker off, 5 turns it on
                if(cd.isOnSpeaker()) {
                    featureProvider.action(getContext(), 6);
                } else {
                    featureProvider.action(getContext(), 5);
                }
            }
        }
    };

    public MyFeatureBar(Context context, FeatureProvider fp) {
        super(context);
        // The provider and density are set before the buttons are built, because getButtons asks
        // the provider for features and gd multiplies by mDensity; before this line mDensity is 0
        // and every dp size would come out as 0.
        setFeatureProvider(fp);
        mDensity = getContext().getResources().getDisplayMetrics().density;

        LinearLayout buttonLayout = getButtons();
        // The id exists so the feature list's LEFT_OF rule can point at this column.
        buttonLayout.setId(35135153);
        
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(buttonLayout, param);

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param1.addRule(RelativeLayout.LEFT_OF, buttonLayout.getId());
        addView(getFeaturesList(), param1);
    }

    private LinearLayout getButtons() {
        LinearLayout res = new LinearLayout(getContext());
        res.setPadding(gd(2), gd(2), gd(2), 0);
        res.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mp.setMargins(0, 0, 0, gd(2));
        res.addView(getFeatureListButton(), mp);
        
        List<Feature> feats = getCurrentFeatures();
        boolean showSpeaker = false;

        // The provider must return a list here, since null would throw. Any feature with action 5,
        // 6 or 25 adds the speaker button; otherwise speakerButton stays null.
        for (Feature f : feats) {
            if(f.getAction() == 5 ||
               f.getAction() == 6 ||
               f.getAction() == 25) {
                showSpeaker = true;
            }
        }
        if(showSpeaker) {
            res.addView(getSpeakerButton(), mp);
        }
        return res;
    }

    private ImageView getFeatureListButton() {
        ImageView res = new ImageView(getContext());
        res.setPadding(0, 0, 0, 0);

        res.setBackgroundResource(R.drawable.feature_button);
        res.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_action_features));
        res.setOnClickListener(featureOnClickListener);

        return res;
    }

    private View getSpeakerButton() {
        speakerButton = new ImageView(getContext());
        speakerButton.setPadding(0, 0, 0, 0);
        speakerButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_action_speaker_off));
        speakerButton.setBackgroundResource(R.drawable.feature_button);
        speakerButton.setOnClickListener(speakerOnClickListener);
        return speakerButton;
    }

    private LinearLayout getFeaturesList() {
        featureListLayout = new LinearLayout(getContext());
        featureListLayout.setPadding(gd(2), gd(2), 0, 0);
        featureListLayout.setOrientation(LinearLayout.VERTICAL);
        return featureListLayout;
    }

    public void hideFeatures() {
        featureListLayout.removeAllViews();
    }

    public void goCalling() {
        if (!isHidden())
            updateAndShow();
        updateSpeakerButton();
    }

    public void setTemporaryFeatureProvider(FeatureProvider fp) {
        // A second call before the list is reopened saves the first temporary provider as the
        // backup, and the provider before it is not restored.
        backupFeatureProvider = this.featureProvider;
        this.featureProvider = fp;
    }
    public void setFeatureProvider(FeatureProvider fp) {
        this.featureProvider = fp;
    }

    public boolean isHidden() {
        return featureListLayout.getChildCount() == 0;
    }

    public void createAndShowFeatures() {
        
        // Restore the real feature provider if any
        if (backupFeatureProvider != null) {
            // backupFeatureProvider is cleared once restored, so later calls keep the current provider.
            setFeatureProvider(backupFeatureProvider);
            backupFeatureProvider = null;
        }

        updateAndShow();
    }

    private int gd(int lenghtInDp) {
        return (int) (mDensity * lenghtInDp);
    }

    public void updateAndShow() {
        List<Feature> res = getCurrentFeatures();
        // Old buttons are removed first, so each call rebuilds the list from the provider's
        // current features rather than adding to it.
        featureListLayout.removeAllViews();
        
        for (final Feature feature : res) {
            Button button = new Button(this.getContext());
            
            android.widget.LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            mp.setMargins(0, 0, 0, gd(2));
            button.setLayoutParams(mp);

            button.setTextSize(18.0F);
            button.setPadding(gd(3), gd(2), gd(3), gd(2));
            button.setTextColor(0xcdffffff);
            // The two gravity flags share no bits, so adding them gives the same value as
            // combining them with or.
            button.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
            button.setText(feature.getText());

            button.setBackgroundResource(R.drawable.feature_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // The provider field is read at click time, so after a provider swap an
                    // existing button sends its action id to the new provider.
                    featureProvider.action(getContext(), feature.getAction());
                }
            });
            featureListLayout.addView(button);
        }
    }

    public List<Feature> getCurrentFeatures() {
        return featureProvider.getCurrentFeatures(getContext());
    }

    public void updateIfShown() {
        if (!isHidden()) {
            updateAndShow();
        }
    }

    public void updateSpeakerButton() {
        // speakerButton is null when no speaker feature was offered at construction, and then
        // nothing is redrawn.
        if(speakerButton != null && featureProvider instanceof CallFeatureProvider) {
            CallFeatureProvider cfp = (CallFeatureProvider) featureProvider;
            CallEvent cd = cfp.getCallEvent();

            if(cd.isOnSpeaker()) {
                speakerButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_action_speaker_on));
            } else {
                speakerButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_action_speaker_off));
            }
        }
    }
}

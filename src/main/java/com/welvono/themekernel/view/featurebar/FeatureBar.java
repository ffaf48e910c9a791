package com.welvono.themekernel.view.featurebar;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvono.themekernel.ActionHandler;
import com.kernel.resources.R;

import java.util.List;

/**
 * Java Feature Bar. Can be added to XML or created programmatically
 * 
 */
public class FeatureBar extends RelativeLayout {

	/**
	 * Must be set through setActionManager before any click, because every listener calls it
	 * without a null check.
	 */
	ActionHandler manager;
	boolean muted;

	// True when the features have been loaded already
	boolean populated = false;

	public FeatureBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FeatureBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Bind the listeners for this feature bar
	 * 
	 * @param showSpeaker
	 *            shows whether the speaker image should be displayed and if it
	 *            is interactive
	 */
	public void bindListeners(boolean showSpeaker) {

		// Feat-list listener
		((ImageButton) findViewById(R.id.feature_list))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// populated stays true from any loadFeatures call until clearFeatures, so
						// the menu action is only sent while no features are loaded.
						if (populated) {
							// Toast that the features have already been loaded
							// and don't change the hidden menu
							Toast
									.makeText(
											getContext(),
											"Features have already been loaded once and cannot be reloaded in this theme",
											Toast.LENGTH_SHORT).show();
						} else {
							getActionManager().action(Actions.ACTION_OPEN_MENU);
						}
					}
				});

		// With the speaker hidden no listener is attached, so ACTION_MUTE_UNMUTE never comes from
		// this bar.
		if (showSpeaker) {
			// Speaker listener
			getSpeakerIcon().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getActionManager().action(Actions.ACTION_MUTE_UNMUTE);
				}
			});
		} else {
			// Disable speaker icon
			getSpeakerIcon().setVisibility(View.GONE);
		}
	}

	public void setActionManager(ActionHandler manager) {
		this.manager = manager;
	}

	public ActionHandler getActionManager() {
		return manager;
	}

	/**
	 * Load the features to the feature bar
	 * 
	 */

	public void loadFeatures(List<Feature> featureList) {

		// Clear already loaded features
		clearFeatures();

		// Buttons are added in list order. A null list throws after the old features have already
		// been cleared.
		for (Feature feature : featureList) {
			addFeatureButton(feature.getAction(), feature.getLabel(),
					feature.getValue(), feature.getExtra());
		}

		// Set populated on true
		populated = true;
	}

	/**
	 * Load the features from the bundle
	 * 
	 */
	public void loadFeatures(Bundle bundle) {

		// Clear the already loaded features
		clearFeatures();

		// A missing count reads as 0, so no buttons are added but the bar is still marked
		// populated. Keys run from 0 to count - 1.
		int count = bundle
				.getInt("FEATURE_BAR_BUNDLE_NBR_FEATURES");

		// Loop the features
		for (int i = 0; i < count; i++) {
			// Add the feature button
			addFeatureButton(
					bundle.getInt("FEATURE_BAR_BUNDLE_FEATURE_ACTION_" + i),
					bundle.getString("FEATURE_BAR_BUNDLE_FEATURE_LABEL_" + i),
					bundle.getInt("FEATURE_BAR_BUNDLE_FEATURE_INT_" + i),
					bundle.getString("FEATURE_BAR_BUNDLE_FEATURE_STRING_" + i)
			);
		}
		// Set populated on true
		populated = true;
	}

	/**
	 * Add a feature to the list of features
	 * 
	 * @param action
	 *            the ACTION constant
	 * @param label
	 *            the label
	 * @param value
	 *            the value
	 */
	private void addFeatureButton(final int action, final String label, final int value, final String extra) {

		// Get the feature button
		Button featureButton = ((Button) LayoutInflater.from(getContext())
				.inflate(R.layout.feature_button, null));

		// Set the label
		featureButton.setText(label);

		// Add it on click listener
		featureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Based on the action, use the correct action manager
				switch (action) {
                // Only this action passes extra along. The execute actions send an empty string,
                // and any other action constant does nothing on click.
                case Actions.ACTION_GET_INFORMATION:

                    getActionManager().action(action,value,extra);
                    break;

				case Actions.ACTION_EXECUTE_SHORTCUT:
				case Actions.ACTION_EXECUTE_APPLICATION:

					getActionManager().action(action, value, "");

					break;

				case Actions.ACTION_EXECUTE_URI:

					getActionManager().action(action, value, "");

					break;
				}
			}
		});

		// No top margin, bottom margin of 4 dp.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Inflating with a null parent drops the layout params from the XML root, so they are set
		// here. At density 2.0 the bottom margin is 8 px.
		layoutParams.setMargins(0, dpToPx(0), 0, dpToPx(4));

		// Add to feature layout
		getFeaturesLinearLayout().addView(featureButton, layoutParams);
	}

	/**
	 * Return the number of pixels corresponding to a certain amount of density
	 * independent pixels
	 * 
	 * @param dp
	 *            the number of dp
	 * @return the number of corresponding pixels
	 */
	protected int dpToPx(int dp) {
		// The cast truncates: 3 dp at density 1.5 gives 4.5, so 4 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Clear the features
	 */
	public void clearFeatures() {
		populated = false;
		getFeaturesLinearLayout().removeAllViews();
	}

	/**
	 * Get the LinearLayout which will populate all the features
	 * 
	 * @return the linear layout containing all the features
	 */
	public LinearLayout getFeaturesLinearLayout() {
		// Looked up on every call. It returns null if no child has the features id, and then
		// clearFeatures and adding buttons throw.
		return (LinearLayout) findViewById(R.id.features);
	}

	/**
	 * Get the image button for the speaker icon
	 * 
	 * @return the image button for the speaker icon
	 */
	public ImageButton getSpeakerIcon() {
		return (ImageButton) findViewById(R.id.feature_speaker);
	}

	/**
	 * Set the feature bar as muted or unmuted
	 */
	public void setMuted(boolean muted) {

		// Set the muted
		this.muted = muted;

		// Display correct icon
		if (!muted) {
			getSpeakerIcon().setImageResource(R.drawable.ic_action_speaker_on);
		} else {
			getSpeakerIcon()
					.setImageResource(R.drawable.ic_action_speaker_off);
		}
	}
}

/*
 * Builds a frame overlay with a speaker toggle on the left, a close button and a second, fading
 * close button on the right, and a feature list created on first use under the speaker button.
 * show() reveals the speaker button if the preference allows it, then calls refresh(). refresh()
 * loads features for the contact model, or else for the feature source's contact, and rebuilds one
 * row per feature. Touches on the whole bar go to onTouch. Dragging highlights the row under the
 * finger. Lifting fires the close action or the row's action id through the action handler, then
 * fades the list out. The collapsed flag keeps expand() and collapse() from replaying their fades.
 */
package com.welvono.fsci.view.featurebar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvalix.fsci.R;
import com.welvono.fsci.controller.service.FeatureManager;
import com.welvono.fsci.model.Feature;
import com.welvono.fsci.model.ContactPicture;
import com.welvono.fsci.model.FeatureSource;
import com.welvono.themekernel.ActionHandler;

import java.util.ArrayList;
import java.util.List;

public class FeatureBar extends AbstractFeatureBar implements View.OnTouchListener {
	/**
	 * True while the feature list is hidden or faded out; expand() and collapse() change it only
	 * once the container exists.
	 */
	private boolean collapsed = true;
	ImageView secondCloseButton;
	LinearLayout featureContainer;
	private ImageView closeButton;
	ImageView speakerButton;
	LinearLayout speakerContainer;
	private LinearLayout featureListLayout;
	boolean active = false;
	/**
	 * Rows of the current feature list, in display order; null until refresh() first gets a
	 * non-null list, and replaced wholesale on each later load.
	 */
	private ArrayList<FeatureTextView> featureViews;
	private Context context;
	ActionHandler actionHandler;
	private ContactPicture model;
	private FeatureSource featureSource;



	/**
	 * Flips the model's speaker flag, then calls refresh() so the button swaps between its speaker
	 * and speaker_off images; without a model a click does nothing.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (model == null) {
				return;
			}
			boolean speakerOn = !model.isSpeakerOn();
			model.setSpeakerOn(speakerOn);
			refresh();
		}
	};

	/**
	 * Consumes every touch on the two close buttons by returning true.
	 */
	private OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return true;
		}
	};

	public FeatureBar(Context context, ActionHandler actionHandler, ContactPicture model, FeatureSource featureSource) {
		super(context);
		this.context = context;
		this.actionHandler = actionHandler;
		this.model = model;
		this.featureSource = featureSource;
		
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the bar spans the parent's width and
		// wraps its height.
		setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
		speakerButton = new ImageView(context);
		FrameLayout.LayoutParams layoutParams;
		layoutParams = new FrameLayout.LayoutParams(-2, -2);
		layoutParams.gravity = Gravity.LEFT;
		speakerButton.setLayoutParams(layoutParams);
		speakerButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.speaker));
		speakerButton.setOnClickListener(clickListener);
		// Hidden but still taking its space until show() finds the speaker preference on.
		speakerButton.setVisibility(View.INVISIBLE);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
		params.gravity = Gravity.LEFT;
		speakerContainer = new LinearLayout(getContext());
		speakerContainer.setOrientation(LinearLayout.VERTICAL);
		speakerContainer.setLayoutParams(params);

		// refresh() later appends the feature container to this same vertical column, so the list
		// appears below the speaker button.
		speakerContainer.addView(speakerButton);
		addView(speakerContainer);

		closeButton = new ImageView(context);
		layoutParams = new FrameLayout.LayoutParams(-2, -2);
		layoutParams.gravity = Gravity.RIGHT;
		closeButton.setLayoutParams(layoutParams);
		closeButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.closebutton));
		closeButton.setOnTouchListener(touchListener);
		addView(closeButton);

		// Second close button shares the first one's layout params and fades in
		secondCloseButton = new ImageView(context);
		layoutParams.gravity = Gravity.RIGHT;
		secondCloseButton.setLayoutParams(layoutParams);
		secondCloseButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.closebutton2));
		secondCloseButton.setOnTouchListener(touchListener);
		// anim1 fades the second close button back out; fillAfter keeps it at alpha zero once
		// done.
		final AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0.0f);
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(500);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				// Chains the fade-out after the 500 ms fade-in with a 1500 ms wait, so the button
				// stays fully shown for about 1.5 s and is gone about 2.5 s after construction.
				anim1.setStartOffset(1500L);
				secondCloseButton.startAnimation(anim1);
			}
		});
		anim1.setDuration(500L);
		anim1.setFillAfter(true);
		anim1.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		secondCloseButton.startAnimation(anim);

		addView(secondCloseButton);
		setOnTouchListener(this);
	}

	
	
	protected void createContainer() {
		featureContainer = new LinearLayout(getContext());
		featureContainer.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
		Resources r = getContext().getResources();
		// COMPLEX_UNIT_DIP is 1, so px equals the display density; at density 2.0 the side padding
		// becomes 10 pixels.
		float px = TypedValue.COMPLEX_UNIT_DIP * r.getDisplayMetrics().density;
		featureContainer.setPadding((int)(5 * px), 0, (int)(5 * px), 0);
		featureContainer.setLayoutParams(params);
		featureListLayout = new LinearLayout(getContext());
		featureListLayout.setOrientation(LinearLayout.VERTICAL);
		featureListLayout.setBackgroundColor(0x16000000);
		featureContainer.addView(featureListLayout);
		// Starts GONE; expand() makes it visible while fading it in.
		featureContainer.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View view, MotionEvent mv) {
		// Lifting the finger ends the gesture: fire the action under it, then fade the list.
		if (mv.getAction() == MotionEvent.ACTION_UP) {
			// Release over the close button triggers action 0
			if((mv.getY()>=closeButton.getTop())&& (mv.getY()<=closeButton.getBottom())){
				if((mv.getX()>=closeButton.getLeft())&&(mv.getX()<=closeButton.getRight())){
					actionHandler.action(0);
				}
			}
			// A release anywhere collapses the list, whether or not it hit the close button or a
			// row.
			collapse();
			if (featureViews != null) {
				for (FeatureTextView featureTextView : featureViews) {
					// Row bounds are relative to their parent list, so the touch Y is shifted by
					// the container's top before comparing; a Y on a shared edge matches both
					// rows.
					int relativeY = (int)(mv.getY() - featureContainer.getTop());
					if ((relativeY >= featureTextView.getTop()) && (relativeY <= featureTextView.getBottom())) {
						actionHandler.action(featureTextView.getFeature().getActionId());
					}
				}
			}
		}
		// While dragging, the row whose span holds the finger is shown and every other row hidden,
		// so the highlight follows the finger.
		if (mv.getAction() == MotionEvent.ACTION_MOVE) {
			if (featureViews != null) {
				for (FeatureTextView featureTextView : featureViews) {
					int relativeY = (int)(mv.getY() - featureContainer.getTop());
					if ((relativeY >= featureTextView.getTop()) && (relativeY <= featureTextView.getBottom())) {
						featureTextView.show();
					} else {
						featureTextView.hide();
					}
				}
			}
		}
		
		// Returning true consumes every event, which keeps MOVE and UP events coming to this
		// listener.
		return true;
	}

	/**
	 * Fades the list out over 300 ms and hides each row; does nothing if already collapsed or the
	 * container was never built. Visibility is left as is, and the retained zero alpha hides the
	 * list.
	 */
	private void collapse() {
		if (collapsed == false) {
			if (featureContainer != null) {
				collapsed = true;
				AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
				a.setFillAfter(true);
				a.setDuration(300);
				featureContainer.startAnimation(a);
				if (featureViews != null) {
					for (FeatureTextView featureTextView : featureViews) {
						featureTextView.hide();
					}
				}
			}
		}
	}

	/**
	 * Fades the list in over 300 ms and makes it visible; does nothing if already expanded or
	 * before refresh() has built the container.
	 */
	protected void expand() {
		if (collapsed == true) {
			if (featureContainer != null) {
				collapsed = false;
				AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
				a.setFillAfter(true);
				a.setDuration(300);
				featureContainer.startAnimation(a);
				featureContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	
	/**
	 * Prefers the contact model and falls back to the feature source's contact; returns null when
	 * both are null.
	 */
	public List<Feature> loadFeatures() {
		List<Feature> list = null;
		if (model != null) {
			list = FeatureManager.getInstance().getFeatures(getContext(), model);
		} else if (featureSource != null) {
			list = FeatureManager.getInstance().getFeatures(getContext(), featureSource.getContact());
		}
		return list;
	}
	
	public void refresh() {
		// The container is built and attached only once, on the first refresh.
		if (featureContainer == null) {
			createContainer();
			speakerContainer.addView(featureContainer);
		}
		List<Feature> list = loadFeatures();
		// A null list leaves the previous rows and featureViews untouched; otherwise every row is
		// rebuilt from scratch.
		if (list != null) {
			featureListLayout.removeAllViews();
			featureViews = new ArrayList<FeatureTextView>();
			if (list != null) {
				for (Feature feature : list) {
					FeatureTextView textView = new FeatureTextView(getContext());
					textView.setFeature(feature);
					featureListLayout.addView(textView, textView.getMarginParam());
					featureViews.add(textView);
				}
			}
		}
		if(model != null) {
			// The icon shows what a tap would do: speaker_off while the speaker is on.
			if (model.isSpeakerOn()) {
				speakerButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.speaker_off));
			} else {
				speakerButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.speaker));
			}
		}
	}

	public void show() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// An unset preference counts as on; turning it off does not hide a button shown earlier.
		if (sp.getBoolean("pFeatureSpeaker", true)) {
			this.speakerButton.setVisibility(View.VISIBLE);
		}
		refresh();
	}


}

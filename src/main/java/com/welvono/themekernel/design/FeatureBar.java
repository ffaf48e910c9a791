package com.welvono.themekernel.design;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvono.themekernel.Feature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/***********************************************************************************
 * This is a generic feature bar. It uses something called a FeatureBarListener
 * to get information and to handle actions.
 **********************************************************************************/
public class FeatureBar extends AbstractFeatureBar implements View.OnTouchListener {


	/***********************************************************************************
	 * The listener to handle and to get the features.
	 **********************************************************************************/
	private FeatureBarListener listener;

	/***********************************************************************************
	 * This is the menu.  It is created inside this class.
	 **********************************************************************************/
	LinearLayout menuLayout;

	/***********************************************************************************
	 * This is the LinearLayout that will hold the list of features.
	 **********************************************************************************/
	private LinearLayout menuItemsLayout;

	/***********************************************************************************
	 * This describes the current states of the menu.
	 **********************************************************************************/
	private boolean menuHidden = true;

	/***********************************************************************************
	 * This is the features list view.  It doesn't have to be populated.
	 **********************************************************************************/
	private ArrayList featureViews;

	/***********************************************************************************
	 * The handle, on the right of the bar.
	 **********************************************************************************/
	private ImageView handleView;

	/***********************************************************************************
	 * This is the listener for the touches on the handle.
	 **********************************************************************************/
	private OnTouchListener touchListener;

	/***********************************************************************************
	 * This is the LinearLayout that will hold both the horizontal bar and the menu.
	 **********************************************************************************/
	LinearLayout barLayout;
	
	
	public FeatureBar(Context context, FeatureBarListener listener) {
		super(context);
		this.listener = listener;
		this.touchListener = new HandleTouchListener(FeatureBar.this);
		// The bar spans the parent's width and is only as tall as its children need.
		this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// An invisible copy of the handle image. INVISIBLE still takes up space, so it is a spacer
		// as tall as the handle, and the menu added later sits below that row.
		ImageView some = new ImageView(context);
		FrameLayout.LayoutParams someParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT);
		some.setLayoutParams(someParams);
		some.setImageDrawable(this.listener.getHandleDrawable());
		some.setVisibility(View.INVISIBLE);
		
		FrameLayout.LayoutParams barLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT);
		this.barLayout = new LinearLayout(this.getContext());
		this.barLayout.setOrientation(LinearLayout.VERTICAL);
		this.barLayout.setLayoutParams(barLayoutParams);
		this.barLayout.addView(some);
		this.addView(this.barLayout);
		
		// Create the handle.
		this.handleView = new ImageView(context);
		// The handle is a sibling of barLayout in this FrameLayout, so gravity RIGHT lays it over
		// the top-right corner of the bar.
		FrameLayout.LayoutParams handleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
		this.handleView.setLayoutParams(handleParams);
		this.handleView.setImageDrawable(this.listener.getHandleDrawable());
		// Touches on the handle go to HandleTouchListener; touches elsewhere on the bar reach
		// onTouch.
		this.handleView.setOnTouchListener(this.touchListener);
		this.addView(this.handleView);
		
		// Handle any touches.
		this.setOnTouchListener(this);
	}

	/***********************************************************************************
	 * This initializes the 'menu' linear layout.
	 **********************************************************************************/
	protected final void initMenu() {
		// Init the menu.
		this.menuLayout = new LinearLayout(this.getContext());
		this.menuLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// 6 dp of side padding in pixels; at density 1.5 this is 9 px.
		float scale = this.getContext().getResources().getDisplayMetrics().density;
		this.menuLayout.setPadding((int)(6*scale), 0, (int) (6*scale), 0);
		this.menuLayout.setLayoutParams(params);
		this.menuItemsLayout = new LinearLayout(this.getContext());
		this.menuItemsLayout.setOrientation(LinearLayout.VERTICAL);
		// Alpha 0x16 (about 9%) black shows as a faint tint behind the items and in the 1 px gaps
		// between them.
		this.menuItemsLayout.setBackgroundColor(0x16000000);
		this.menuLayout.addView(this.menuItemsLayout);		
		// The menu starts GONE, matching menuHidden = true; showMenu is what first makes it
		// visible.
		this.menuLayout.setVisibility(View.GONE);
	}


	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		// Only UP and MOVE are acted on. The handle test uses bar coordinates, which works because
		// the handle is a direct child. An UP over the handle sends action 0.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Handle the handle press.
			if (
					event.getY() >= this.handleView.getTop() &&
					event.getY() <= this.handleView.getBottom() &&
					event.getX() >= this.handleView.getLeft() &&
					event.getX() <= this.handleView.getRight()
			   ) {
				// This is an action, then.  Handle it.
				this.listener.handleAction(0);
			}
			
			// Close and hide the menu.
			boolean menuWasShown = !this.menuHidden;
			if (!this.menuHidden) {
				// The fade-out leaves the menu VISIBLE. setFillAfter holds it at alpha 0, so it
				// still takes space until showMenu fades it back in. menuHidden is set first, so a
				// second UP does not animate again.
				if (this.menuLayout != null) {
					this.menuHidden = true;
					AlphaAnimation myFadeInAnimation = new AlphaAnimation(1.0f, 0.0f);
					myFadeInAnimation.setFillAfter(true);
					myFadeInAnimation.setDuration(300);
					this.menuLayout.startAnimation(myFadeInAnimation);
					
					// highlight() dims every item back to half alpha, so the next opening starts
					// with no item emphasised.
					if (this.featureViews != null) {
						Iterator iterator = this.featureViews.iterator();
						while(iterator.hasNext()) {
							FeatureTextView ftv = (FeatureTextView) iterator.next();
							ftv.highlight();
						}
					}					
				}
			}
			
			// featureViews is only non-null after populateFeatures, which also creates menuLayout.
			// Selection is checked even when this UP has just closed the menu, but not when the
			// menu was already hidden.
			if (menuWasShown && this.featureViews != null) {
				// Scan for the item that was selected
				Iterator iterator = this.featureViews.iterator();
				while(iterator.hasNext()) {
					FeatureTextView ftv = (FeatureTextView) iterator.next();
					// Converts from bar to menu coordinates. Item tops are relative to
					// menuItemsLayout, which sits at menuLayout's zero top padding. Example: UP at
					// y=120 with the menu top at 40 gives 80. The 1 px bottom margin keeps the
					// inclusive ranges of neighbouring items from overlapping.
					int y = (int)(event.getY() - this.menuLayout.getTop());
					if (
							y >= ftv.getTop() &&
							y <= ftv.getBottom()
					   ) {
						// This is the view that the user selected.
						this.listener.handleAction(ftv.getFeature().getFeatureId());
					}
				}
			}
		}

		
		// While moving, the item under the finger goes to full alpha and every other item to half.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Move through the elements and change the highlighted element.
			if (this.featureViews != null) {
				// Scan for the item that was selected
				Iterator iterator = this.featureViews.iterator();
				while(iterator.hasNext()) {
					FeatureTextView ftv = (FeatureTextView) iterator.next();
					int y = (int)(event.getY() - this.menuLayout.getTop());
					if (
							y >= ftv.getTop() &&
							y <= ftv.getBottom()
					   ) {
						// This is the view that the user selected.
						ftv.unhighlight();
					} else {
						ftv.highlight();
					}
				}
			}			
		}
		// Returning true consumes DOWN as well, so the rest of each gesture keeps arriving here.
		return true;
	}

	/***********************************************************************************
	 * This shows the menu.
	 **********************************************************************************/
	protected final void showMenu() {
		// Show the menu.
		if (this.menuHidden) {
			if (this.menuLayout != null) {
				// menuHidden is cleared before the fade-in, so repeated calls do not restart it.
				// Nothing happens before populateFeatures has created the menu.
				this.menuHidden = false;
				AlphaAnimation myFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
				myFadeInAnimation.setFillAfter(true);
				myFadeInAnimation.setDuration(300);
				this.menuLayout.startAnimation(myFadeInAnimation);
				this.menuLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/***********************************************************************************
	 * This adds the items to the menu.
	 ***********************************************************************************/
	public final void populateFeatures() {
		// The menu is built lazily on the first call and added once. Coming after the spacer, it
		// sits below the handle row.
		if (this.menuLayout == null) {
			this.initMenu();
			this.barLayout.addView(this.menuLayout);
		}
		
		List list = this.listener.getFeatures();
		// A null list leaves the current items and featureViews as they were. Any other list, even
		// an empty one, replaces them all.
		if (list != null) {
			this.menuItemsLayout.removeAllViews();
			this.featureViews = new ArrayList();
			if (list != null) {
				Iterator iterator = list.iterator();
				while(iterator.hasNext()) {
					// Every element must be a Feature, or the cast throws.
					Feature feature = (Feature) iterator.next();

					FeatureTextView featureView = new FeatureTextView(this.getContext());
					featureView.bindFeature(feature);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					// The 1 px gap lets the tinted menu background show as a divider.
					params.bottomMargin = 1;
					this.menuItemsLayout.addView(featureView, params);
					this.featureViews.add(featureView);
				}
			}		
		}
	}	

	
}

/*
 * Builds the shared layout of an incoming-call screen on top of CallView. The constructor creates
 * a vertical info column of caller lines and a bottom strip pinned to the foot of the view. Which
 * lines appear depends on the preference flags and the call event. Subclasses place these pieces
 * in their specificInit override, usually calling addStaticImageView to put an image beneath
 * everything and disposeInfoLL to move the info column into the bottom strip. The image view only
 * receives its bitmap in onSizeChanged, so it stays blank until the view has been laid out. The
 * line getters return null for any line that was not built.
 */
package com.welvono.fsci.view.view.classic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvono.fsci.controller.service.DesignService;
import com.welvono.fsci.controller.service.StringService;
import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.CallEvent;
import com.welvono.fsci.view.view.CallView;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public abstract class IncomingCallView extends CallView {
	protected ImageView imageView;
	/**
	 * infoLL is not attached to anything in the constructor. It stays detached until disposeInfoLL
	 * runs or a subclass adds it to its own container. Package access lets the subclasses in this
	 * package reach both layouts directly.
	 */
	LinearLayout infoLL, bottomLL;
	private TextView ligne1TextView, ligne2TextView, ligne3TextView;

	public IncomingCallView(Context context, DataProvider tp, ActionManager am, CallEvent cd, boolean showFeatureBar) {
		super(context, tp, am, cd, showFeatureBar);
		infoLL = new LinearLayout(context);
		infoLL.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		infoLL.setGravity(Gravity.BOTTOM);
		DesignService.getInstance(context).applyDesignOnInfoLL(infoLL);
		DesignService.getInstance(context).cacheParams();
		bottomLL = new LinearLayout(context);
		bottomLL.setOrientation(LinearLayout.VERTICAL);
		bottomLL.setGravity(Gravity.BOTTOM);
		// The bottom strip has a fixed height of getDip(280) and the full width. It is anchored to
		// the bottom, so its contents, which also use bottom gravity, sit against the lower edge.
		FrameLayout.LayoutParams bottomLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, getDip(280));
		bottomLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		addView(bottomLL, bottomLP);

		// Phone and name of a known contact are only shown when "displayKnownCallerInfo" is set
		boolean bPhone = sp.getBoolean("displayCallerPhone", true)
				&& ((!cd.isIdentifiedContact(context)) || sp.getBoolean("displayKnownCallerInfo", true));
		boolean bName = sp.getBoolean("displayCallerName", true)
				&& ((!cd.isIdentifiedContact(context)) || sp.getBoolean("displayKnownCallerInfo", true));
		// The null check comes before equals, so a missing message is skipped rather than
		// throwing. A message made only of an empty string also hides the third line.
		boolean bMessage = sp.getBoolean("pDisplayMessage", true) && (cd.getMessage() != null) && (!cd.getMessage().equals(""));

		// The order of the blocks below fixes the top-to-bottom order: name, then phone, then
		// message. For example, a known contact with displayKnownCallerInfo off and a non-empty
		// message shows only the message line.
		if (bPhone || bName || bMessage) {
			if (bName) {
				ligne1TextView = new TextView(context);
				DesignService.getInstance(context).applyDesignOnLigne1(ligne1TextView);
				ligne1TextView.setText(StringService.getInstance(context).getLigne1(cd));
				infoLL.addView(ligne1TextView);
			}

			if (bPhone) {
				ligne2TextView = new TextView(context);
				DesignService.getInstance(context).applyDesignOnLigne2(ligne2TextView);
				ligne2TextView.setText(StringService.getInstance(context).getLigne2(cd));
				infoLL.addView(ligne2TextView);
			}

			if (bMessage) {
				ligne3TextView = new TextView(context);
				DesignService.getInstance(context).applyDesignOnLigne3(ligne3TextView);
				ligne3TextView.setText(StringService.getInstance(context).getLigne3(cd));
				// The message text is wrapped in a ScrollView with 5 dip padding on every side.
				// Long text scrolls inside the column instead of growing it.
				ScrollView ligne3ScrollView = new ScrollView(context);
				ligne3ScrollView.setPadding(getDip(5), getDip(5), getDip(5), getDip(5));
				ligne3ScrollView.addView(ligne3TextView);
				infoLL.addView(ligne3ScrollView);

				// Only the message line reacts to taps. It logs and passes code 28 to am.
				ligne3TextView.setOnClickListener(new View.OnClickListener() {

					/**
					 * {@inheritDoc}
					 */
					@Override
					public void onClick(final View arg0) {
						LOG.s();
						am.action(28);
					}

				});
			}
		}

	}

	/**
	 * To be included in a bottomLL component to be visible
	 */
	protected void disposeInfoLL() {
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// A view can have only one parent. If a subclass has already added infoLL somewhere else,
		// this call throws IllegalStateException.
		if (infoLL != null) {
			bottomLL.addView(infoLL, lp);
		}
	}

	/**
	 * Without a container, the image is added to this view itself.
	 */
	protected void addStaticImageView(final Context context, final CallEvent cd) {
		addStaticImageView(context, cd, null);
	}

	protected void addStaticImageView(final Context context, final CallEvent cd, final ViewGroup ll) {
		LOG.i("addStaticImageView");
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (ll == null) {
			// Index 0 makes the image the first child, so it is drawn beneath every child added
			// before or after it.
			addView(imageView, 0);
		} else {
			ll.addView(imageView, 0);
		}

	}

	@Override
	public void onSizeChanged(final int x, final int y, final int ox, final int oy) {
		LOG.i("ON SIZE CHANGED " + x + "/" + y);
		super.onSizeChanged(x, y, ox, oy);
		if (imageView != null) {
			// The bitmap is fetched again on every size change, for example after a rotation.
			imageView.setImageBitmap(tp.getBitmap());
		}
	}

	/**
	 * Get TextView of first line
	 * 
	 * @return a TextView if the line exists or null
	 */
	public TextView getLigne1TextView() {
		return ligne1TextView;
	}

	/**
	 * Get TextView of second
	 * 
	 * @return a TextView if the line exists or null
	 */
	public TextView getLigne2TextView() {
		return ligne2TextView;
	}

	/**
	 * Get TextView of third line
	 * 
	 * @return a TextView if the line exists or null
	 */
	public TextView getLigne3TextView() {
		return ligne3TextView;
	}
}

/*
 * Plays the caller's video behind the call info and adds answer and ignore buttons, doing all of
 * its building in the constructor. The video gets the stored zoom and pan only when all three
 * values exist for the contact. The buttons go straight into the bottom strip that the parent
 * constructor created. onCallAnswered pauses the video and switches the buttons to their in-call
 * state once.
 */
package com.welvono.fsci.view.view.classic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvono.fsci.controller.service.ContactPreferenceService;
import com.welvono.fsci.controller.service.DesignService;
import com.welvono.fsci.controller.service.StringService;
import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.CallEvent;
import com.welvono.fsci.view.video.MyVideoView;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class IncomingCallWithVideoView extends IncomingCallView {

	private MyVideoView mvv;
	private LinearLayout buttonLL;
	private Button buttonAnswer, buttonCancel;
	/**
	 * Guards onCallAnswered so the pause and the button changes happen only once.
	 */
	private boolean calling;

	public IncomingCallWithVideoView(Context context, DataProvider tp, ActionManager am, CallEvent cd, boolean showFeatureBar) {
		super(context, tp, am, cd, showFeatureBar);
		calling = false;
		mvv = new MyVideoView(getContext());
		Uri videoFile = Uri.parse(cd.getVideoFileName(context));
		mvv.setVideoURI(videoFile);

		// Each value defaults to null when nothing is stored for the contact. If any one of the
		// three is missing, the video keeps its default framing.
		Float zoom = ContactPreferenceService.getFloat(context, cd.getContact(), "pVideoZoom", null);
		Float dx = ContactPreferenceService.getFloat(context, cd.getContact(), "pVideoDx", null);
		Float dy = ContactPreferenceService.getFloat(context, cd.getContact(), "pVideoDy", null);
		LOG.d("zoom" + zoom);
		LOG.d("dx" + dx);
		LOG.d("dy" + dy);
		LOG.d("for contact + pid" + cd.getName());

		if ((zoom != null) && (dx != null) && (dy != null)) {
			mvv.setZoomAndPan(zoom, dx, dy);
		}
		mvv.requestFocus();
		// Playback is started here, before this view is attached to a window.
		mvv.start();
		RelativeLayout rl = new RelativeLayout(context);
		rl.setBackgroundColor(Color.BLACK);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		rl.addView(mvv);
		// Index 0 places the black background and the video behind every other child.
		addView(rl, 0);

		buttonLL = new LinearLayout(context);

		buttonAnswer = new Button(context);
		buttonAnswer.setText(StringService.getInstance(context).getAnswerButton());
		DesignService.getInstance(context).applyDesignOnAnswerButton(buttonAnswer);
		buttonAnswer.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View paramView) {
				am.action(3);
				// Disabling after the first tap stops further clicks, so code 3 is sent only once;
				// the background is also darkened.
				buttonAnswer.setEnabled(false);
				buttonAnswer.getBackground().setColorFilter(0x80808080, PorterDuff.Mode.MULTIPLY);
			}
		});

		buttonCancel = new Button(context);
		buttonCancel.setText(StringService.getInstance(context).getIgnoreButton());
		DesignService.getInstance(context).applyDesignOnCancelButton(buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View paramView) {
				am.action(4);
			}
		});

		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		// The order here is fixed: unlike the button view, no preference swaps the two buttons.
		buttonLL.addView(buttonAnswer, lp);
		buttonLL.addView(buttonCancel, lp);
		// The row is appended directly to the bottom strip, not to the caller-line column.
		bottomLL.addView(buttonLL);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCallAnswered() {
		super.onCallAnswered();

		if (!calling) {
			calling = true;
			mvv.pause();
			buttonAnswer.setVisibility(View.GONE);
			buttonCancel.setText(StringService.getInstance(getContext()).getCancelButton());
			if (topFeature != null) {
				topFeature.goCalling();
			}
		}

	}

}

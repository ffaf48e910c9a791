/*
 * Plays a per-contact video as the full-screen background of an incoming call, with answer and
 * decline buttons under the inherited caller info. The video URI comes from the contact id, and an
 * optional zoom and offset come from that contact's stored preferences. The video view sits in a
 * black RelativeLayout inserted at child index 0 so the base layout draws over it. release
 * archives the event each time but, only once, pauses playback, hides the answer button, relabels
 * decline as cancel and shows the feature bar if present.
 */
package com.welvono.kernel.view.classic;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.service.DesignService;
import com.welvono.kernel.service.StringService;
import com.welvono.kernel.tools.ContactPreference;
import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.tools.Tool;
import com.welvono.kernel.ui.MyVideoView;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class IncomingCallWithVideoView extends IncomingCallView{

	private Button answerButton;
	private Button declineButton;
	private LinearLayout buttonLayout;
	private MyVideoView videoView;
	/**
	 * Guards the one-time teardown in release.
	 */
	private boolean actionTaken = false;

	public IncomingCallWithVideoView(Context context,
			DataProvider dataProvider, ActionManager actionManager,
			CallEvent callEvent, boolean leftHanded, int _nCall) {
		super(context, dataProvider, actionManager, callEvent, leftHanded, _nCall);

		videoView = new MyVideoView(getContext());
		videoView.setVideoURI(Uri.parse(Tool.getVideoPath(context, callEvent.contactId)));
		
		Float zoom = ContactPreference.getFloatPreference(context, callEvent.contactId, "pVideoZoom");
		Float dx = ContactPreference.getFloatPreference(context, callEvent.contactId, "pVideoDx");
		Float dy = ContactPreference.getFloatPreference(context, callEvent.contactId, "pVideoDy");
		LOG.a("zoom"+zoom);
		LOG.a("dx"+dx);
		LOG.a("dy"+dy);
		LOG.a("for contact + pid" + callEvent.contactId);
		// Scale and offsets are applied only when all three preferences exist; if any one is null
		// the video keeps the view's default scaling.
		if ((zoom != null) && (dx != null) && (dy != null)) {
			videoView.setScaleAndOffsets(zoom, dx, dy);	
		}
		
		videoView.requestFocus();
		videoView.start();
		
		RelativeLayout layout2 = new RelativeLayout(context);
		// The black background shows wherever the video does not cover the layout.
		layout2.setBackgroundColor(Color.BLACK);
		layout2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		layout2.addView(videoView);
		// Index 0 keeps the video behind container2, which the base constructor added first.
		addView(layout2, 0);
		
		//	The button Layout
		buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams;
		
		// The answer Button
		answerButton = new Button(context);
		StringService.init(context);
		answerButton.setText(StringService.getAnswerButtonLabel());
		DesignService.getInstance(context).applyAnswerButtonStyle(answerButton);
		// Video-specific listeners are attached here, rather than the ones the plain button view
		// uses.
		answerButton.setOnClickListener(new VideoAnswerClickListener(this, actionManager));

		// The decline button
		declineButton = new Button(context);
		StringService.init(context);
		declineButton.setText(StringService.getIgnoreButtonLabel());
		DesignService.getInstance(context).applyCancelButtonStyle(declineButton);
		declineButton.setOnClickListener(new VideoDeclineClickListener(this, actionManager));

		// Adding the buttons
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Equal weights give each button half the row width.
		layoutParams.weight = 1.0f;
		buttonLayout.addView(answerButton, layoutParams);
		buttonLayout.addView(declineButton, layoutParams);
		
		// The button layout
		container2.addView(buttonLayout);
	}

	@Override
	public final void release() {
		//		When the incoming call is over		
		super.release();
		if (actionTaken == false)  {
			actionTaken = true;
			// Playback pauses at the first release only; later calls neither pause nor resume it.
			videoView.pause();
			answerButton.setVisibility(View.GONE);
			StringService.init(getContext());
			declineButton.setText(StringService.getCancelButtonLabel());
			if (featureBar != null) { featureBar.show();	}
		}
	}

}

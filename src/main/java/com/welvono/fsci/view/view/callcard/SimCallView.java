/*
 * Incoming-call card that plays a video behind answer and cancel buttons. The constructor builds
 * everything: it loads the video from a URI, applies a stored per-contact zoom and offset, and
 * starts playback. It then places the video in a black full-size layout beneath the other children
 * and adds the button row to the content layout. Answering pauses the video, hides the answer
 * button and relabels cancel, once per view.
 */
package com.welvono.fsci.view.view.callcard;

import android.content.Context;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvono.fsci.controller.service.CallTextManager;
import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.controller.service.DesignStyler;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.view.video.MyVideoView;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;

public class SimCallView extends BaseThemeView {
    Button answerButton;
    private Button cancelButton;
    private boolean callAnswered;
	/**
	 * Field initializers run after the superclass constructor returns, so getContext() is already
	 * set here.
	 */
	private MyVideoView videoView = new MyVideoView(getContext());
    private LinearLayout buttonLayout;

    public SimCallView(Context context, DataSource dataProvider, ActionHandler actionManager, CallEventDetail callData, boolean andCallbackBar) {
        super(context, dataProvider, actionManager, callData, andCallbackBar);

    	callAnswered = false;

        videoView.setVideoURI(Uri.parse(callData.getDisplayName(context)));

    	// null is passed as the default for each preference lookup.
    	Float zoom = ContactPreferences.getFloatPref(context, (ContactEntity)callData.getContact(), "pVideoZoom", (Float) null);
    	Float dx = ContactPreferences.getFloatPref(context, (ContactEntity)callData.getContact(), "pVideoDx", (Float) null);
    	Float dy = ContactPreferences.getFloatPref(context, (ContactEntity)callData.getContact(), "pVideoDy", (Float) null);
    	
    	FsciLog.logDebug("zoom"+ zoom);
    	FsciLog.logDebug("dx"+ dx);
    	FsciLog.logDebug("dy"+ dy);
    	FsciLog.logDebug("for contact + pid"+ callData.getContactName());
    	
    	// Zoom and offset are applied only when all three values are stored; a partial set leaves
    	// the video at its default framing.
    	if(zoom != null && dx != null && dy != null) {
    		videoView.setZoomAndDelta(zoom, dx, dy);
    	}

        videoView.requestFocus();
        videoView.start();

    	RelativeLayout.LayoutParams lp;
        RelativeLayout videoLayout = new RelativeLayout(context);
        videoLayout.setBackgroundColor(0xFF000000);
        lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        videoLayout.setLayoutParams(lp);
        videoLayout.addView(videoView);
        // Index 0 keeps the video beneath the info and button views.
        addView(videoLayout, 0);

        buttonLayout = new LinearLayout(context);

        answerButton = new Button(context);
        answerButton.setText(CallTextManager.getInstance(context).getAnswerButtonText());
        DesignStyler.getInstance(context).styleAnswerButton(answerButton);

        answerButton.setOnClickListener(new SimAnswerClickListener(this, actionManager));
        
        cancelButton = new Button(context);
        cancelButton.setText(CallTextManager.getInstance(context).getIgnoreButtonText());
        DesignStyler.getInstance(context).styleCancelButton(cancelButton);
        cancelButton.setOnClickListener(new SimCancelClickListener(this, actionManager));

        LinearLayout.LayoutParams clp;
        clp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        clp.weight = 1;
        // Answer always comes first; unlike DefaultIncomingView, there is no invert preference and
        // no long press on cancel.
        buttonLayout.addView(answerButton, clp);
        buttonLayout.addView(cancelButton, clp);

        contentLayout.addView(buttonLayout);
    }

    @Override
    public void onCallAnswered() {
        super.onCallAnswered();

        // The guard makes the pause and the button change run only on the first answer
        // notification.
        if(!callAnswered) {
            callAnswered = true;

            videoView.pause();
            answerButton.setVisibility(GONE);
            cancelButton.setText(CallTextManager.getInstance(getContext()).getCancelButtonText());
            if(getTopBar() != null) {
                getTopBar().refreshFeatures();
            }
        }
    }
}

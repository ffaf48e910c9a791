/*
 * Shows missed calls one page at a time: a swipe view of contact images behind, and at the bottom
 * a 280 dp block with name, number and a time text above call-back and SMS buttons. The texts come
 * from dataProvider2, and refreshInfo also records the newest call date seen under
 * pLastIgnoredMissedCall. Touches set the swipe view's touching state and then go to a gesture
 * detector using MissedCallGestureListener plus a double-tap listener from CallView. The swipe
 * view's drawing thread requests text updates through refreshLater, which posts a RefreshRunnable
 * to a Handler made at the end of the constructor.
 */
package com.welvono.kernel.view.classic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvono.kernel.service.DesignService;
import com.welvono.kernel.service.MissedCallEvent;
import com.welvono.kernel.service.StringService;
import com.welvono.kernel.view.CallView;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class MissedCallView extends CallView {

	/**
	 * Kept as its own field so refreshInfo can reread the texts after construction.
	 */
	private DataProvider dataProvider2;
	private TextView nameView;
	private TextView numberView;
	private TextView timeView;
	private LinearLayout infoLayout;
	private LinearLayout buttonLayout;
	private LinearLayout container3;
	private Button smsButton;
	private Button callBackButton;
	MissedCallSwipeView swipeView;

	private GestureDetector.OnGestureListener gestureListener =
	new MissedCallGestureListener(this);

	private GestureDetector gestureDetector;

	public MissedCallView(Context context, DataProvider dataProvider2,
			ActionManager actionManager, MissedCallEvent missedCallEvent,
			boolean leftHanded, int _nCall) {
		super(context, dataProvider2, actionManager, missedCallEvent, leftHanded, _nCall);
		this.dataProvider2 = dataProvider2;

		DesignService.getInstance(context).loadSettings();

		//	The bottom container
		container3 = new LinearLayout(context);
		container3.setOrientation(LinearLayout.VERTICAL);
		container3.setGravity(Gravity.BOTTOM);
		// Same fixed 280 dp bottom anchoring as the incoming-call layout, so the texts and buttons
		// stack up from the screen bottom.
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, dpToPx(280));
		containerParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		addChildView(container3, containerParams);
		
		// The texts
		infoLayout = new LinearLayout(context);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
		layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		infoLayout.setPadding(0, dpToPx(2), 0, dpToPx(2));
		infoLayout.setGravity(Gravity.BOTTOM);
		DesignService.getInstance(context).applyLayoutStyle(infoLayout);

		nameView = new TextView(context);
		DesignService.getInstance(context).applyTitleStyle(nameView);
		infoLayout.addView(nameView);

		numberView = new TextView(context);
		DesignService.getInstance(context).applyContentStyle(numberView);
		infoLayout.addView(numberView);

		timeView = new TextView(context);
		DesignService.getInstance(context).applySecondaryTextStyle(timeView);
		// Only the time line is centered; name and number keep whatever gravity the design styles
		// give them.
		timeView.setGravity(Gravity.CENTER_HORIZONTAL);
		infoLayout.addView(timeView);

		container3.addView(infoLayout, layoutParams);

		//	The button Layout
		buttonLayout = new LinearLayout(context);
		
		// The call back button
		callBackButton = new Button(context);
		StringService.init(context);
		callBackButton.setText(StringService.getCallbackButtonLabel());
		DesignService.getInstance(context).applyAnswerButtonStyle(callBackButton);
		callBackButton.setOnClickListener(new CallBackClickListener(this, actionManager));

		// The decline button
		smsButton = new Button(context);
		StringService.init(context);
		// This button is labeled with the ignore text, while its listener is SmsClickListener,
		// which also receives dataProvider2.
		smsButton.setText(StringService.getIgnoreButtonLabel());
		DesignService.getInstance(context).applyCancelButtonStyle(smsButton);
		smsButton.setOnClickListener(new SmsClickListener(this, dataProvider2, actionManager));

		// Adding the buttons
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1.0f;
		buttonLayout.addView(callBackButton, layoutParams);
		buttonLayout.addView(smsButton, layoutParams);

		// The button layout
		container3.addView(buttonLayout);

		swipeView = new MissedCallSwipeView(this, context, missedCallEvent);
		// Index 0 puts the swipe view behind container3 and the other children.
		addView(swipeView,0);

		//	the gesture detector;
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setOnDoubleTapListener(CallView.createDoubleTapListener(getContext(), actionManager));

		// Runs before the handler exists; it touches only the text views and preferences.
		refreshInfo();
		
		//	Call after all views are created
		DesignService.getInstance(getContext()).startAnimations(getContext(), callBackButton, smsButton, container3);
		
		// Handler() binds to the looper of the thread running this constructor, so RefreshRunnable
		// runs there rather than on the swipe view's draw thread; refreshLater depends on this
		// assignment having happened.
		handler = new Handler();
	}

	protected final void refreshInfo() {
		nameView.setText(dataProvider2.getString(0));
		numberView.setText(dataProvider2.getString(1));
		timeView.setText(dataProvider2.getString(7));
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		long lastMissedCall = preferences.getLong("pLastIgnoredMissedCall", 0);
		// The stored time only grows: with 1500 stored, paging back to a call dated 1200 leaves it
		// at 1500, while a call dated 1800 replaces it.
		if (missedCallEvent.getCurrentCall().getDate().getTime() > lastMissedCall) {
			// Mise a jour du preference
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("pLastIgnoredMissedCall", missedCallEvent.getCurrentCall().getDate().getTime());
			// commit writes synchronously and returns once the value is stored.
			editor.commit();
		}	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touching flag is set before the detector handles the same event, and the detector's
		// result is returned.
		if (event.getAction() == MotionEvent.ACTION_DOWN) swipeView.setTouching(true);
		if (event.getAction() == MotionEvent.ACTION_CANCEL) swipeView.setTouching(false);
		if (event.getAction() == MotionEvent.ACTION_UP) swipeView.setTouching(false);
		return gestureDetector.onTouchEvent(event);
	}
	
	private Handler handler;
	public final void refreshLater() {
		handler.post(new RefreshRunnable(this));
	}
}

/*
 * Builds a scrollable developer screen for a theme package. It has a header with the app icon and
 * a tappable install notice, a button that opens the theme's settings, and five buttons that each
 * start the subclass's test activity. Each test button passes a WINDOW_TYPE extra that selects the
 * window to show. These values match the switch in the test activities, so both sides must change
 * together.
 */
package com.welvono.themekernel.generic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class GenericThemeDevActivity extends Activity implements View.OnKeyListener {
	/**
	 * Intent extra key; the values sent here are 0 for incoming call, 1 for outgoing call, 2 for
	 * incoming SMS, 3 for missed calls and 5 for an incoming call with low detail.
	 */
	protected static final String WINDOW_TYPE = "WINDOW_TYPE";

	private View.OnClickListener testIncomingCallClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GenericThemeDevActivity.this, getTestActivity());
			intent.putExtra(WINDOW_TYPE, 0);
			startActivity(intent);
		}
	};

	private View.OnClickListener testOutgoingCallClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(GenericThemeDevActivity.this, getTestActivity());
			intent.putExtra(WINDOW_TYPE, 1);
			startActivity(intent);
		}
	};

	/**
	 * Missed calls use 3 and SMS uses 2, so the numbers do not follow the order of the buttons.
	 */
	private View.OnClickListener testMissedCallsClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(GenericThemeDevActivity.this, getTestActivity());
			intent.putExtra(WINDOW_TYPE, 3);
			startActivity(intent);
		}
	};

	private View.OnClickListener testIncomingSMSClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(GenericThemeDevActivity.this, getTestActivity());
			intent.putExtra(WINDOW_TYPE, 2);
			startActivity(intent);
		}
	};

	/**
	 * setPackage limits resolution to this package, so the action string must be declared by an
	 * activity inside this theme, or startActivity fails.
	 */
	private View.OnClickListener testPreferenceActivityClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent("com.welvono.fsci.themesettings");
			intent.setPackage(getPackageName());
			startActivity(intent);
		}
	};

    /**
     * Opens the same test activity as the incoming call button, but type 5 makes it set the fake
     * data to low detail before building the view.
     */
    private View.OnClickListener testIncomingCallLowDetailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GenericThemeDevActivity.this, getTestActivity());
            intent.putExtra(WINDOW_TYPE, 5);
            startActivity(intent);
        }
    };

	/**
	 * Subclasses supply the activity class that every test button launches.
	 */
	protected abstract Class<?> getTestActivity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The vertical list sits inside a ScrollView so all buttons stay reachable when the screen
		// is too short to show them at once.
		ScrollView sl = new ScrollView(this);
		sl.setLayoutParams(params);
		ll.setLayoutParams(params);
		ll.setOrientation(LinearLayout.VERTICAL);
		sl.addView(ll);
		setContentView(sl);

		TextView warning = new TextView(this);
		warning.setText("This theme requires the Full Screen Caller ID application, please click here to download it");
		warning.setGravity(Gravity.CENTER_HORIZONTAL);
		// Opens the store listing through a market URI; if no app can handle it, the
		// ActivityNotFoundException is ignored and the tap does nothing.
		warning.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String marketUrl = "market://details?id=com.renvalix.fsci&referrer=theme";
				try {
					GenericThemeDevActivity.this.startActivity(new Intent(
							Intent.ACTION_VIEW, Uri.parse(marketUrl)));
				} catch (ActivityNotFoundException e) {
				}
			}
		});

		LinearLayout hll = new LinearLayout(this);
		hll.setOrientation(LinearLayout.HORIZONTAL);
		hll.setLayoutParams(params);

		// If the icon cannot be loaded, the header shows only the text, because the exception is
		// caught before the ImageView is added.
		PackageManager pk = getPackageManager();
		try {
			Drawable icon = pk.getApplicationIcon(getPackageName());
			ImageView iv = new ImageView(this);
			iv.setImageDrawable(icon);
			hll.addView(iv);
		} catch (PackageManager.NameNotFoundException e) {
		}
		hll.addView(warning);
		ll.addView(hll);

		Button testPreferenceActivity = new Button(this);
		testPreferenceActivity.setText("Show theme settings");
		testPreferenceActivity.setOnClickListener(testPreferenceActivityClickListener);
		ll.addView(testPreferenceActivity);
		
		Button testIncomingCall = new Button(this);
		testIncomingCall.setText("Test incoming call");
		testIncomingCall.setOnClickListener(testIncomingCallClickListener);
		ll.addView(testIncomingCall);

        Button testIncomingCallLowDetails = new Button(this);
        testIncomingCallLowDetails.setText("Test incoming call (no info)");
        testIncomingCallLowDetails.setOnClickListener(testIncomingCallLowDetailsClickListener);
        ll.addView(testIncomingCallLowDetails);

        Button testIncomingSMS = new Button(this);
		testIncomingSMS.setText("Test incoming SMS");
		testIncomingSMS.setOnClickListener(testIncomingSMSClickListener);
		ll.addView(testIncomingSMS);

		Button testOutgoingCall = new Button(this);
		testOutgoingCall.setText("Test ougoing call");
		testOutgoingCall.setOnClickListener(testOutgoingCallClickListener);
		ll.addView(testOutgoingCall);

		Button testMissedCalls = new Button(this);
		testMissedCalls.setText("Test missed calls");
		testMissedCalls.setOnClickListener(testMissedCallsClickListener);
		ll.addView(testMissedCalls);
		
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.setOnKeyListener(this);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}
}

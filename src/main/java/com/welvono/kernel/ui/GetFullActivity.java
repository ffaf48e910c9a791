/*
 * Displays an untitled offer screen over a blurred background. Its message comes from the
 * launching intent's "text" extra. It has three buttons, a close image and a clickable text, each
 * handled by a listener class that receives this activity. When a child activity started with
 * request code 2 returns, its result code is passed back to this screen's caller and this screen
 * closes.
 */
package com.welvono.kernel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GetFullActivity extends Activity{
	Activity activity;
	String marketUrl="market://details?id=com.renvalix.fsci&referrer=utm_source%3Dfreeversion%26utm_medium%3Dapp%26utm_campaign%3Dfree";
	String donateUrl="https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getfull);
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		// Minimum width in pixels, so a short message does not shrink the panel below 280.
		linearLayout.setMinimumWidth(280);
		
		TextView textAnother = (TextView) findViewById(R.id.TheOther);
		textAnother.setClickable(true);
		textAnother.setOnClickListener(new FullTextClickListener(this));
		
		Bundle extras = getIntent().getExtras();
		String strText = new String();;
		// Without extras, getString fails on the null bundle and the catch keeps strText empty; a
		// missing key gives null, which TextView.setText shows as empty text.
		try {
			strText = extras.getString("text");
		} catch (Exception e) {
		}		
		TextView text = (TextView) findViewById(R.id.textView1); text.setText(strText);
		
		Button buttonDonate = (Button) findViewById(R.id.buttonDonate);
		buttonDonate.setOnClickListener(new FullFirstButtonListener(activity));
		
		Button buttonCancel = (Button) findViewById(R.id.buttonCancel);		
		buttonCancel.setOnClickListener(new FullThirdButtonListener(activity));
				
		Button buttonTranslate = (Button) findViewById(R.id.buttonTranslate);		
		buttonTranslate.setOnClickListener(new FullSecondButtonListener(activity));
		
		ImageButton buttonClose = (ImageButton) findViewById(R.id.closeGetfull);
		buttonClose.setOnClickListener(new FullImageButtonListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 2:
			setResult(resultCode);
			finish();
			break;
		// Results for any other request code are ignored.
		default:

		}
	}
	
}

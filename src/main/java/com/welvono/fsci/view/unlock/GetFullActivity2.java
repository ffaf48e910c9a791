/*
 * Offers the full version. It shows an optional intro text from the "text" extra, a button that
 * opens the store page and a button that opens the code entry screen. Both listeners read this
 * activity's fields. When the code entry screen returns under request code 2, its result code is
 * copied and this screen finishes, passing the outcome to its caller.
 */
package com.welvono.fsci.view.unlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.Analytics;

public class GetFullActivity2 extends Activity {
	/**
	 * Set to this in onCreate. EnterCodeButtonListener uses it as the intent's context.
	 */
	Activity activity;
	
	String marketUrl=
			"market://details?id=com.example.callerid&referrer=utm_source%3Dfreeversion%26utm_medium%3Dapp%26utm_campaign%3Dfree";
	String playStoreUrl=
			"https://play.google.com/store/apps/details?id=com.example.callerid&referrer=utm_source%3Dfreeversion%26utm_medium%3Dapp%26utm_campaign%3Dfree";
	String paypalUrl=
			"https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_HOSTED_BUTTON_ID";
	
	
	@Override protected void onActivityResult(int requestCode, int resultCode,	Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	switch (requestCode) {
    	// Any result code, including a cancel, is forwarded and ends this screen.
    	case 2:
    		setResult(resultCode);
			finish();
    	}
    }
	
	/** Called when the activity is first created. */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		
	    setContentView(R.layout.getfull);
	    
	    //Intro message
	    TextView textViewIntro = (TextView) findViewById(R.id.TextViewIntro);
	    Bundle extras= getIntent().getExtras();
	    String text ="";
	    try{
	    	// When the intent has no extras, getExtras returns null and this call throws. The
	    	// catch then hides the intro view and text stays empty.
	    	text = extras.getString("text");
	    } catch(Exception e) {
	    	textViewIntro.setVisibility(View.GONE);
	    }
	    
	    textViewIntro.setText(text);
	    
	    
	    
	    //Download
	    ImageButton buttonDown = (ImageButton) findViewById(R.id.ButtonDownloadMarket);        
        // Both listeners keep a reference to this activity to read its URLs and start activities.
        buttonDown.setOnClickListener(new DownloadButtonListener(this));

        //Unlock
        Button buttonUnlock = (Button) findViewById(R.id.ButtonUnlock);      
        buttonUnlock.setOnClickListener(new EnterCodeButtonListener(this));
        

	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    Analytics.trackActivity(this);
	}	
	
}

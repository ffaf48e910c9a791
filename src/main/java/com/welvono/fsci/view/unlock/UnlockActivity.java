/*
 * Lets the user enter an email and an unlock code and checks them against a web service. The
 * button listener calls sendUnlockCode, which saves the input to the default shared preferences,
 * shows a progress dialog and starts an UnlockRunnable on a new thread. The runnable calls
 * verifyUnlockCode for the network round trip and reports to UnlockHandler on the main thread,
 * which closes the dialog and shows the outcome.
 */
package com.welvono.fsci.view.unlock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.Analytics;
import com.welvono.fsci.controller.storage.AppUtils;

import java.io.InputStream;

public class UnlockActivity extends Activity {
	/**
	 * Set to this in onCreate. verifyUnlockCode and sendUnlockCode rely on it, so both work only
	 * after onCreate.
	 */
	Activity activity;
	
	/**
	 * Verify the unlock code
	 * 
	 * @return null if verification fail.
	 */
	final String verifyUnlockCode(String mail, String code){
		// Runs on the background thread because it blocks on the network. The device id, the
		// trimmed mail and the trimmed code go into the query string, and the whole response body
		// is returned as the key.
		String magikkey = null;
	
		//Get the imei
		TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);	        
		String uid = tManager.getDeviceId();
		
		//Open the connection
		String url = "http://www.unlock-service.example/Unlock?pack=com.example.callerid"
		+"&mail="+mail.trim()
		+"&code="+code.trim()
		+"&uid="+uid;
		InputStream is = AppUtils.openUrlStream(url);
		
		//Download key
		try {
			// If reading fails, the stack trace is printed and null is returned. UnlockRunnable
			// reports a null key as a technical error.
			magikkey = AppUtils.readStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		//Close the URL
		if(is!=null) {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return magikkey;
	}
	
	
	protected void sendUnlockCode(){
		Analytics.trackEvent(this, "CAT_UNLOCK", "ACTION_BUTTON",
				"sendUnlockCode");
		// Shown before the thread starts and dismissed by UnlockHandler when a result arrives.
		final ProgressDialog progressDialog = ProgressDialog.show(activity,
				"", getText(R.string.loading), true);

		// Created on the main thread, so its messages are handled there even though the background
		// thread sends them.
		final Handler handler = new UnlockHandler(this, progressDialog);

		EditText editMail = (EditText) findViewById(R.id.EditTextMail);
		EditText editCode = (EditText) findViewById(R.id.EditTextCode);

		final String code = editCode.getText().toString();
		final String mail = editMail.getText().toString();

		// Save the code
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		// Mail and code are stored untrimmed, and before the check, so they persist even when
		// verification fails.
		editor.putString("ppcode", code);
		editor.putString("ppmail", mail);
		editor.commit();

		// The network call must stay off the main thread. The runnable does the call and returns
		// the result through the handler.
		Runnable runnable = new UnlockRunnable(this, mail, code, handler);

		// Start lengthy operation in a background thread
		new Thread(runnable).start();

	}
	
	/** Called when the activity is first created. */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		
	    setContentView(R.layout.unlock);
	    
	    //Unlock
        Button buttonUnlock = (Button) findViewById(R.id.ButtonUnlock);   
        buttonUnlock.setOnClickListener(new UnlockButtonListener(this));
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    Analytics.trackActivity(this);
	}	
	
}

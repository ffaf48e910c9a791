package com.welvono.facebook.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.vending.licensing.AESObfuscator;
import com.welvono.kernel.tools.Tool;

public class FacebookLoginActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final String deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		final AESObfuscator aesObfuscator = new AESObfuscator(Tool.salt, getPackageName(), deviceId);

		// requestWindowFeature must be called before setContentView, since Android throws if a
		// window feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fb_login);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final EditText login = (EditText) findViewById(R.id.LoginUsername);
		final EditText pwd = (EditText) findViewById(R.id.LoginPassword);

		login.setText(prefs.getString("fbLogin", ""));
		
		final String fbPwd = prefs.getString("fbPwd", "");
		String sPwd;
		// Any exception from b leaves the password field blank rather than aborting onCreate.
		try {
			sPwd = aesObfuscator.b(fbPwd);
		} catch (Exception e) {
			sPwd="";
		}
		
		pwd.setText(sPwd);
		
		final Button saveButton = (Button) findViewById(R.id.login);
		saveButton.setOnClickListener(new SaveLoginListener(this, prefs, login, aesObfuscator, pwd));
	}
	
}

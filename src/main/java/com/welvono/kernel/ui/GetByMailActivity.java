/*
 * Shows a blurred, untitled dialog-style screen with an e-mail field and a button whose listener
 * receives that field. fetchByMail sends the URL-encoded address and the device id as query
 * parameters to a remote key service. It returns the response body as text, or null when reading
 * fails.
 */
package com.welvono.kernel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvono.kernel.tools.Tool;

import java.io.InputStream;
import java.net.URLEncoder;

public class GetByMailActivity extends Activity {
	ProgressDialog progressDialog;
	Activity activity;

	void showToast(int resId) {
		Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// requestWindowFeature must come before setContentView; the platform throws if it is
		// called afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mail);
		
		EditText EditTextMail=(EditText)findViewById(R.id.Mail);
		Button ButtonMail=(Button)findViewById(R.id.GetKeyByMail);
		ButtonMail.setOnClickListener(new GetByMailClickListener(this, EditTextMail));
		
		
	}
	
	final String fetchByMail(String mailAdress){
		String result=null;
		// Falls back to the raw address when encoding fails, so the request is still sent.
		String encodedMail = mailAdress;
		try {
			encodedMail = URLEncoder.encode(mailAdress, "UTF-8");
		} catch (Exception e) {
		}
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		InputStream inputStream = Tool.openUrlStream("https://www.mailkeys.example/GetByMail?pack=com.renvalix.fsci&mail="+encodedMail+"&uid="+tm.getDeviceId());	
		try {
			
			result = Tool.readStream(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The close is guarded against a null stream, and a read that failed above leaves result
		// null for the caller.
		if (inputStream!=null) try {
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
}

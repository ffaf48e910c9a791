/*
 * Asks the user for a mail address in a blurred, title-less window. When the address passes simple
 * format checks, it sends the address with the device id to a web endpoint and reports the outcome
 * in a long toast. The request runs synchronously inside the button's click handler. Only an exact
 * "ok" reply counts as success and closes the activity.
 */
package com.welvono.fsci.view.fullversion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvalix.fsci.R;
import com.welvono.fsci.controller.storage.AppUtils;

import java.io.InputStream;
import java.net.URLEncoder;

public class GetByMailActivity extends Activity {

	ProgressDialog progressDialog;
	Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Window flags and the no-title feature are set before setContentView, since
		// requestWindowFeature must come before content is added.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getbymail);
		final EditText mail = (EditText)findViewById(R.id.EditTextMail);
		Button requestButton = (Button)findViewById(R.id.ButtonRetrieve);
		requestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mailString = mail.getText().toString();
				boolean mailOk = false;
				if (mailString == null) {
					mailOk = false;
				} else if ("".equals(mailString)) {
					mailOk = false;
				} else if ("null".equals(mailString)) {
					mailOk = false;
				} else if (mailString.indexOf("@") < 0) {
					mailOk = false;
				} else if (mailString.indexOf(".") < 0) {
					mailOk = false;
				} else if (mailString
						.lastIndexOf(".") < (mailString.lastIndexOf("@")) + 1) {
					mailOk = false;
				} else if ((mailString.lastIndexOf(".") == mailString.length()-1) || (!(mailString.length() - mailString.lastIndexOf(".") >= 2))) {
					mailOk = false;
				} else {
					mailOk = true;
				}
				if (mailOk == true) {
					String ret = requestByMail(mailString);
					if ("ok".equals(ret)) {
						showToast(R.string.getbymail_success);  
						finish();
					} else {
						showToast(R.string.getbymail_failure);  
					}
				} else {
					showToast(R.string.getbymail_failure_check);  
				}
			}
		});
	}
	
	private String requestByMail(String mail) {
		String encodedMail;
		try {
			// If encoding throws, the raw address goes into the query unchanged.
			encodedMail = URLEncoder.encode(mail, "UTF-8");
		} catch (Exception e) {
			encodedMail = mail;
		}
		InputStream inputStream = null;
		inputStream = AppUtils.getInputStreamFromUrl("http://www.appmaker.example/GetByMail?pack=com.renvalix.fsci&mail=" + encodedMail + "&uid=" + ((TelephonyManager)context.getSystemService(TELEPHONY_SERVICE)).getDeviceId());
		String result;
		try {
			result = AppUtils.readStream(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		// Closed whether or not the read succeeded; close failures are only logged.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private void showToast(int resId) {
		Toast.makeText(GetByMailActivity.this, 
				GetByMailActivity.this.getString(resId), 
				Toast.LENGTH_LONG).show();  
	}
}

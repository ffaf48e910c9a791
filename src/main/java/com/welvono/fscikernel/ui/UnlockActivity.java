/*
 * Shows a form that sends an e-mail address and an unlock code, along with the device id, to an
 * unlock service. A toast then reports whether the reply counts as a success.
 */
package com.welvono.fscikernel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvono.fscikernel.R;
import com.welvono.kernel.tools.Tool;

import java.io.InputStream;

public class UnlockActivity extends Activity {

	Activity activity;
	ProgressDialog progressDialog;

	/**
	 * Both inputs are trimmed and URL-encoded; the device id is appended as is. The method returns
	 * the response body, or null when the body could not be read.
	 */
	final String requestUnlock(String mail, String code) {
		String result = null;
		String deviceId = ((TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		InputStream inputStream = Tool.openUrl("http://unlock.example/Unlock?pack=com.renvalix.fsci&mail=" + Uri.encode(mail.trim())
				+ "&code=" + Uri.encode(code.trim()) + "&uid=" + deviceId);

		try {
			result = Tool.streamToString(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (inputStream != null)
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return result;
	}

	private void showToast(int messageId) {
		Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so that requestUnlock and showToast can reach this activity.
		activity = this;

		Window window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// requestWindowFeature must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.unlock);

		final EditText mail = (EditText) findViewById(R.id.mail);
		final EditText code = (EditText) findViewById(R.id.code);

		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mailString = mail.getText().toString();
				String codeString = code.getText().toString();

				String checkResult = requestUnlock(mailString, codeString);

				// Only a reply beginning with "OK" counts as a success. A null result or any other
				// text shows the "none" message.
				if (checkResult != null && checkResult.startsWith("OK")) {
					showToast(R.string.unlock_request_ok);
				} else {
					showToast(R.string.unlock_request_none);
				}
			}
		};
		((Button) findViewById(R.id.unlockButton)).setOnClickListener(click);
	}

}

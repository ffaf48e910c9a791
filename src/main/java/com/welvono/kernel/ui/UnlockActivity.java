package com.welvono.kernel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvono.kernel.tools.Tool;

import java.io.InputStream;

/**
 * Dialog-style screen that sends a mail address and code to the unlock service.
 */
public class UnlockActivity extends Activity {

	ProgressDialog progressDialog;
	Activity context;

	void showToast(final int messageId) {
		Toast.makeText(this.context, this.context.getString(messageId),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;

		// Blurs whatever lies behind this window.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.unlocker);

		final EditText codeField = (EditText) this.findViewById(R.id.code);
		final EditText mailField = (EditText) this.findViewById(R.id.mail);
		final Button unlockButton = (Button) this.findViewById(R.id.unlocker);
		unlockButton.setOnClickListener(new UnlockButtonListener(this,
				mailField, codeField));
	}

	/**
	 * Returns the response body, or null when reading fails. Mail and code are trimmed and
	 * URL-encoded, while the device ID is appended unencoded.
	 */
	final String requestUnlock(final String mail, final String code) {
		final TelephonyManager mTelephonyMgr = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String imei = mTelephonyMgr.getDeviceId();

		final String url = "https://www.unlock-service.example/Unlock?pack="
				+ "YOUR_PACKAGE_ID" + "&mail=" + Uri.encode(mail.trim()) + "&code="
				+ Uri.encode(code.trim()) + "&uid=" + imei;

		final InputStream inputStream = Tool.openUrlStream(url);
		String response = null;
		try {
			response = Tool.readStream(inputStream);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		// The stream is closed even when reading failed, and a null stream is skipped.
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}

/*
 * Shows a form where the user enters an e-mail address that is sent to a web service. onCreate
 * sets up a titleless window and attaches SendMailClickListener, which gets the activity and the
 * input field. requestByMail builds a GET query from the encoded address and the device ID, reads
 * the whole response into a string and closes the stream. showToast lets callers report a string
 * resource as a long toast.
 */
package com.welvono.fscikernel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvono.fscikernel.R;
import com.welvono.kernel.tools.Tool;

import java.io.InputStream;
import java.net.URLEncoder;

public class GetByMailActivity extends Activity
{

	Activity activity;
	ProgressDialog progressDialog;

	final String requestByMail(String mail)
	{
		// Encode the address so that characters like '+' or '&' reach the server unchanged
		String encodedMail = mail;
		try
		{
			// If encoding fails, the raw address is sent unchanged.
			encodedMail = URLEncoder.encode(mail, "UTF-8");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Uses the activity field, so it needs onCreate to have run first.
		InputStream inputStream = Tool.openUrlStream("http://www.fsci-service.example/GetByMail?pack=com.example.fsci&mail="
				+ encodedMail+ "&uid=" + ((TelephonyManager) activity.getSystemService(TELEPHONY_SERVICE)).getDeviceId());
		// Stays null when reading throws, so callers must handle a null result.
		String ret = null;
		try
		{
			ret = Tool.readStream(inputStream);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// The null check lets cleanup run even when no stream was opened; close failures are only
		// printed.
		if (inputStream != null)
			try
			{
				inputStream.close();
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}

		return ret;
	}

	final void showToast(int messageId)
	{
		Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		// Window flags and the no-title feature are set before setContentView, since Android
		// requires features to be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER,
				WindowManager.LayoutParams.FLAG_DITHER);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.view_getbymail);

		EditText emailTextInput = (EditText) findViewById(R.id.EmailTextInput);
		Button sendButton = (Button) findViewById(R.id.SendButton);
		sendButton.setOnClickListener(new SendMailClickListener(this,emailTextInput));
	}
}

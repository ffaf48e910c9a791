/*
 * Shows the bundled policy.txt asset in a text view, reusing the changelog layout and its text
 * view with a policy title. If reading the asset fails, the stack trace is printed and the view
 * shows empty text.
 */
package com.welvono.fsci.view.intro;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.AppUtils;

import java.io.IOException;
import java.io.InputStream;

public class PolicyActivity extends Activity {
	@SuppressWarnings("resource")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AssetManager am = getAssets();
		String str = "";
		try {
			InputStream is = am.open("policy.txt");
			str = AppUtils.readStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.setContentView(R.layout.activity_changelog);
		this.setTitle(R.string.facebookSyncPolicyTitle);

		TextView textView = (TextView) this.findViewById(R.id.textChangeLog);
		// Carriage returns are stripped so \r\n line endings leave single newlines.
		textView.setText(str.replaceAll("\r", ""));
	}
}

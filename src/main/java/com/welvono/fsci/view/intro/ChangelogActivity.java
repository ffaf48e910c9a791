/*
 * Shows the bundled changelog.txt asset in a text view and records the current version code
 * through Settings2 as the changelog version seen. If reading the asset fails, the stack trace is
 * printed and the view shows empty text.
 */
package com.welvono.fsci.view.intro;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.Settings2;
import com.welvono.fsci.controller.storage.AppUtils;

import java.io.IOException;
import java.io.InputStream;

public class ChangelogActivity extends Activity
{
	@SuppressWarnings("resource")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Stored before the text is read, so this version counts as shown even when loading the
		// asset fails.
		Settings2.setChangeLogVersion(this, AppUtils.getVersionCode(this));
		

		AssetManager am = getAssets();
		String str = "";
		try
		{
			InputStream is = am.open("changelog.txt");
			str = AppUtils.readStream(is);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		this.setContentView(R.layout.activity_changelog);
		this.setTitle(R.string.main_help_changelog);

		TextView textView = (TextView) this.findViewById(R.id.textChangeLog);
		// Carriage returns are stripped so \r\n line endings leave single newlines.
		textView.setText(str.replaceAll("\r", ""));
	}
}

/*
 * Shows the startup and about screen. The title combines the short or long app name, depending on
 * unlock state, with the installed version name. Two tabs hold the about text and the credits, and
 * the changelog is read from the assets. The OK button closes the screen. A checkbox stores the
 * showOnStartup flag (default true) as soon as it is toggled, and the plus button opens a market
 * listing.
 */
package com.welvono.fscikernel.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.welvono.fscikernel.R;
import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

import java.io.IOException;
import java.io.InputStream;

public class StartupActivity extends Activity {

	CheckBox showOnStartupCheckBox;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.debug("setTitleFromVersion");
		// Stays "?" when the package lookup fails, so the title still shows something.
		String version = "?";
		PackageManager pm = this.getPackageManager();
		try {
			version = pm.getPackageInfo(getPackageName(), 0).versionName; // version
		} catch (PackageManager.NameNotFoundException e) {
			Log.error("impossible de recupere sa propre version", e);
		}

		if (Tool.isUnlocked(this)) {
			setTitle(this.getString(R.string.app_name_short) + " " + version);
		} else {
			setTitle(this.getString(R.string.app_name_long) + " " + version);
		}

		setContentView(R.layout.startup);
		// hit the windows flags
		Window window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// --------------------------------------------------------------------------------------------------------
		// ---
		// Tabs
		// --------------------------------------------------------------------------------------------------------
		TabHost mTabHost = (TabHost) findViewById(R.id.tabhost);
		// setup() must be called before addTab when the TabHost is found with findViewById rather
		// than hosted by a TabActivity.
		mTabHost.setup();
		TabSpec spec1 = mTabHost.newTabSpec("First Tab");
		spec1.setIndicator(getString(R.string.about_title), getResources().getDrawable(R.drawable.ic_launcher_service));
		spec1.setContent(R.id.tab1);
		mTabHost.addTab(spec1);
		TabSpec spec2 = mTabHost.newTabSpec("Second Tab");
		spec2.setIndicator(getString(R.string.about_tab_credits), getResources().getDrawable(R.drawable.ic_launcher_people));
		spec2.setContent(R.id.tab2);
		mTabHost.addTab(spec2);

		TextView creditsTextView = (TextView) findViewById(R.id.creditsTextView);
		creditsTextView.setText(getString(R.string.credits));
		final Button ok = (Button) findViewById(R.id.okButton);
		ok.setOnClickListener(clickListener);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		ImageButton plusButton = (ImageButton) findViewById(R.id.plusButton);
		plusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Opens the market listing for a fixed package id through an ACTION_VIEW intent.
				Uri uri = Uri.parse("market://details?id=com.welvono.fsciplugin.holo");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
		});

		showOnStartupCheckBox = (CheckBox) findViewById(R.id.showOnStartupCheckBox);
		showOnStartupCheckBox.setChecked(preferences.getBoolean("showOnStartup", true));
		showOnStartupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit() writes synchronously, so the choice is saved before the screen can
				// close.
				PreferenceManager.getDefaultSharedPreferences(StartupActivity.this).edit().putBoolean("showOnStartup", isChecked).commit();
			}
		});

		AssetManager assetManager = getAssets();
		// Stays empty when the asset cannot be read. Carriage returns are removed before display,
		// so CRLF text shows single line breaks.
		String changelog = "";
		try {
			InputStream inputStream = assetManager.open("changelog.txt");
			changelog = Tool.streamToString(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.changelog)).setText(changelog.replaceAll("\r", ""));
	}

}

/*
 * Drives the design preference screen: preview, reset and font selection. Clicking the font
 * preference opens a three-item dialog whose choice FontChoiceListener handles. The custom choice
 * launches FilePickerActivity limited to .ttf files in the app data directory, and the picked path
 * comes back through onActivityResult to Settings2.setDesignFont. Preview and reset are delegated
 * to TestCallListener and RestartDesignListener.
 */
package com.welvono.fsci.view.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.Settings2;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.view.FilePickerActivity;

import java.util.ArrayList;

public class PreferencesDesign extends PreferencesBaseActivity {

	protected void onSelectFont() {
		// Item order here is what FontChoiceListener switches on: 0 device default, 1 Roboto, 2
		// custom.
		final CharSequence[] items = new CharSequence[] { getString(R.string.designSelectFontDefault), getString(R.string.designSelectFontRoboto), getString(R.string.designSelectFontCustom) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.preview));
		builder.setItems(items, new FontChoiceListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void startPickCustomFont() {
		// The toast shows the directory the picker opens in, so the user knows where to place font
		// files.
		Toast.makeText(this, String.format("%s (%s)", getString(R.string.designSelectFontCustomHint), AppUtils.getDataDirectory(this)), Toast.LENGTH_LONG).show();
		Intent intent = new Intent(this, FilePickerActivity.class);
		intent.putExtra("file_path", AppUtils.getDataDirectory(this));
		ArrayList<String> extensions = new ArrayList<String>();
		extensions.add(".ttf");
		intent.putExtra("accepted_file_extensions", extensions);
		// Request code 0 is the one onActivityResult checks for.
		startActivityForResult(intent, 0);			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
	            // Only an OK result carrying file_path changes the font; a cancel keeps the
	            // current one.
	            if (resultCode == Activity.RESULT_OK && data.hasExtra("file_path")) {
	                data.getExtras();
	                String filePath = data.getStringExtra("file_path");
	                Settings2.setDesignFont(this, filePath);
	            }			
		}		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_design);

		Preference p = findPreference("designPreview");
		if (p != null) {
			p.setOnPreferenceClickListener(new TestCallListener(this));
		}

		p = findPreference("designReset");
		if (p != null) {
			p.setOnPreferenceClickListener(new RestartDesignListener(this));
		}

		p = findPreference("designSelectFont");
		if (p != null) {
			p.setOnPreferenceClickListener(new ReloadDesignListener(this));
		}
	}
}

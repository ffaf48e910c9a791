/*
 * Lists one friend's albums as preferences. onCreate reads the friend id from the "uid" extra,
 * queries that owner's albums sorted by name, and shows a progress dialog while a
 * ProfilPictureRequestListener waits for the result. addAlbumPreference adds one clickable entry
 * per album under the given key, and all entries share friendClickListener. A successful result
 * for request code 0 is passed on to this activity's caller with its "url" extra, and then the
 * activity finishes.
 */
package com.welvono.kernel.facebook.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.welvono.kernel.facebook.AsyncFacebookRunner;

/** 
 * 
 * Activity listant les albums d'un ami
 * 
 * 
 */
public class FriendActionActivity extends PreferenceActivity {
	
	Context context;
	ProgressDialog progressDialog;
	Preference.OnPreferenceClickListener friendClickListener = new FriendActionClickListener(this);

	static void addAlbumPreference(FriendActionActivity activity, String title, String key) {
		Preference preference = new Preference(activity);
		preference.setTitle(title);
		preference.setKey(key);
		preference.setOnPreferenceClickListener(activity.friendClickListener);
		activity.getPreferenceScreen().addPreference(preference);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case (0): {
				if (resultCode == RESULT_OK) {
				    Intent intent = new Intent();
				    intent.putExtra("url", data.getStringExtra("url"));
				    setResult(RESULT_OK, intent);
				    finish();
				}
				break;
			}
		}
	}

	// Default constructor
	public FriendActionActivity() {
		super();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		// Kept for ProfilPictureRequestListener.onFailure, which shows its error with it.
		context = this;
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(2130968577);
		
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String userId = extras.getString("uid");

		// The query is already written with '+' in place of spaces, matching the form the other
		// queries produce with replaceAll.
		String query = "SELECT+aid,name,type+FROM+album+WHERE+owner=" + userId + "+ORDER+BY+name+ASC";
		AsyncFacebookRunner mAsyncRunner = FacebookManager.getInstance().getAsyncRunner();
		mAsyncRunner.fqlRequest(query, new FriendActionActivity$ProfilPictureRequestListener(FriendActionActivity.this));
		
		progressDialog = ProgressDialog.show(FriendActionActivity.this, "", getString(R.string.load_albums), true);

		progressDialog.show();
	}
}

/*
 * Shows the friend list stored in FacebookManager as one preference per friend, titled by name and
 * keyed by uid, with all entries sharing one click listener. If no list is stored, it finishes at
 * once. A successful result for request code 0 is passed back to its own caller with the same
 * "url" extra, and then the activity finishes.
 */
package com.welvono.kernel.facebook.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.welvono.kernel.tools.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 
 * Activity choisir un ami
 * 
 * 
 */
public class PickFriendActivity extends PreferenceActivity {
	private Preference.OnPreferenceClickListener friendClickListener = new PickFriendClickListener(this);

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

	/** Default constructor */
	public PickFriendActivity() {
		super();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(2130968578);
		
		// Clears whatever the XML resource added, so the screen holds only friend entries.
		getPreferenceScreen().removeAll();
		JSONArray jsonfriends = FacebookManager.getInstance().getFriends();
		if (jsonfriends != null) {
			for (int i = 0; i < jsonfriends.length(); ++i) {
				String name;
				try {
					JSONObject user = jsonfriends.getJSONObject(i);
					name = user.getString("name");
					String uid = user.getString("uid");
					Preference friendPref = new Preference(this);
					friendPref.setTitle(name);
					friendPref.setKey(uid);
					friendPref.setOnPreferenceClickListener(friendClickListener);
					getPreferenceScreen().addPreference(friendPref);
				} catch (JSONException e) {
					Log.exception("erreur dans le parsing de la liste d'amis", e);
				}
			}
		} else {
			finish();
		}
	}
}

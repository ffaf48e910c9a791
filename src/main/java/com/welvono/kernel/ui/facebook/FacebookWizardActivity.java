/*
 * Sets the wizard screen's background from the pOldUi preference and asks FacebookService for the
 * friend list through a FriendsHandler. When a request-code-0 activity returns RESULT_OK, it
 * refreshes the list adapter and, if pendingContact is set, asks FacebookService to sync that
 * contact's picture, reporting to resultHandler. pendingContact is then cleared, so each pending
 * contact is synced at most once.
 */
package com.welvono.kernel.ui.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.welvono.facebook.FacebookService;
import com.welvono.kernel.service.BitmapService;
import com.welvono.kernel.ui.editcontact.ContactMessage;

public class FacebookWizardActivity extends Activity {

	private Handler resultHandler;
	
	public FacebookWizardActivity() {
		resultHandler = new ResultHandler(this);
	}


	/**
	 * Static, so one pending contact is shared by all instances of this activity; null means
	 * nothing to sync.
	 */
	public static ContactMessage pendingContact = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				ListView listView = (ListView) findViewById(2131296277);
				// Assumes the list's adapter is an ArrayListContactWizardAdapter; any other type
				// throws ClassCastException here.
				ArrayListContactWizardAdapter adapter = (ArrayListContactWizardAdapter) listView.getAdapter();
				adapter.notifyDataSetChanged();

				if (pendingContact != null) {
					FacebookService facebookService = FacebookService.getInstance();
					facebookService.syncContactPicture(this, pendingContact.getKey(), pendingContact.getValue(),resultHandler);
					pendingContact = null;
				}
			}
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903045);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		FrameLayout mainLayout = (FrameLayout) findViewById(2131296258);
		// pOldUi defaults to false, so without the preference the blurred background is used.
		boolean oldui = prefs.getBoolean("pOldUi", false);

		if (oldui) {
			mainLayout.setBackgroundColor(Color.WHITE);
		} else {
			Bitmap screenCapture = ((BitmapDrawable) getResources().getDrawable(2130837532)).getBitmap();
			mainLayout.setBackgroundDrawable(BitmapService.getInstance().createBlurredBackground(screenCapture, this));
		}

		FacebookService facebookService = FacebookService.getInstance();
		FriendsHandler friendsHandler = new FriendsHandler(this);
		facebookService.fetchFriends(this, friendsHandler);

	}
}

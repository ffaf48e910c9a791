/*
 * Syncs contacts with Facebook in two stages. syncFacebook loads the contacts and counts those
 * that have a stored "fbuid" preference. If there are any, it starts a Facebook login that reports
 * to resultHandler; if not, it shows a toast. startSync prepares the service, shows a progress
 * dialog and runs SyncThread, and progressHandler and onSyncDone carry results back.
 */
package com.welvono.fscikernel.mainMenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.welvono.fscikernel.R;
import com.welvono.kernel.contacts.Contact;
import com.welvono.kernel.contacts.ContactAPI;
import com.welvono.kernel.contacts.ContactList;
import com.welvono.kernel.facebook.ui.FacebookService;
import com.welvono.kernel.tools.ContactPreference;

import java.util.ArrayList;

public class FacebookSync {
    Activity activity;
    FacebookSyncHelper service;
    ProgressDialog progressDialog = null;
    ContactList contacts;
    int contactCount;

    Handler resultHandler = new SyncResultHandler(this);

    public FacebookSync(Activity activity) {
	this.activity = activity;
    }

    final Handler progressHandler = new SyncProgressHandler(this);

    final void onSyncDone() {
	// This may be called from a worker thread; the runnable is posted to the activity's UI thread.
	activity.runOnUiThread(new SyncDoneRunnable(this));
    }

    protected final void showMessage() {
	Toast.makeText(activity,
		activity.getString(R.string.no_facebook_contact), Toast.LENGTH_LONG)
		.show();
    }

    public final void syncFacebook(Context actiy) {
	contacts = ContactAPI.getInstance().loadContacts(actiy,
		false, false);

	// count the contacts already linked to a Facebook user id
	contactCount = 0;
	for (Contact contact : (ArrayList<Contact>) contacts.getContacts()) {
	    // Contacts without a key are skipped, and the preference is looked up under the
	    // lower-cased key.
	    if (contact.getContactKey() != null
		    && ContactPreference.getPreference(
			    activity,
			    contact.getContactKey().toLowerCase(),
			    "fbuid") != null) {
		contactCount += 1;
	    }
	}

	if (contactCount == 0) {
	Toast.makeText(activity,
		activity.getString(R.string.no_fbcontact), Toast.LENGTH_LONG)
		.show();
	} else {
	    FacebookService.getInstance().login(activity,
		    activity, FacebookService.getPermissions(),
		    resultHandler);	
	}
	    

    }

    public final void startSync() {
	FacebookService.getInstance().prepareSync();

	progressDialog = new ProgressDialog(activity);
	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	progressDialog.setMessage("Loading...");
	// The dialog cannot be dismissed with the back key, so it stays up until code closes it.
	progressDialog.setCancelable(false);
	progressDialog.show();

	new SyncThread(this).start();
    }
}

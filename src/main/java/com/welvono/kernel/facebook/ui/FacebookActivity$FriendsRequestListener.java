/*
 * Handles the friends-list query result. The parsed array is stored in the FacebookManager
 * singleton, an UpdateFriendsRunnable is posted to the UI thread, and the friend picker is opened,
 * which reads that stored list. A parse error or a request failure reports an error on the UI
 * thread.
 */
package com.welvono.kernel.facebook.ui;

import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

import org.json.JSONArray;
import org.json.JSONException;

public class FacebookActivity$FriendsRequestListener extends BaseRequestListener {
	final FacebookActivity activity;

    public FacebookActivity$FriendsRequestListener(FacebookActivity activity) {
    	this.activity = activity;
	}

    @Override
    public final void onComplete(final String response) {
		try {
			Log.info("je recupere une liste d'amis");
			JSONArray jsonfriends = new JSONArray(response);
			// This is stored before the picker opens, because PickFriendActivity builds its list
			// from this array and finishes if it is null.
			FacebookManager.getInstance().setFriends(jsonfriends);
			activity.activity.runOnUiThread(new UpdateFriendsRunnable(this));
			activity.openFriendPicker();
			
		} catch (JSONException e) {
			Log.error("JSON Error in response");
			FacebookActivity.showErrorOnUiThread(activity);
		}
    }

    @Override
    public final void onFailure() {
    	// The runner calls this on its own thread, so the screen is touched on the UI thread.
    	activity.activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			Tool.showError(activity.activity);
    			activity.progressDialog.hide();
    		}
    	});
    }
}

/*
 * Second step of the login flow. onComplete reads the user's id from the "me" response into the
 * FacebookActivity. It then queries the names and uids of that user's friends, sorted by name, and
 * hands the result to a FriendsRequestListener. Any exception, including a missing id, shows an
 * error on the UI thread.
 */
package com.welvono.kernel.facebook.ui;

import com.welvono.kernel.facebook.AsyncFacebookRunner;
import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

import org.json.JSONObject;

public class FacebookActivity$UserRequestListener extends BaseRequestListener {
	final FacebookActivity activity;

    public FacebookActivity$UserRequestListener(FacebookActivity activity) {
    	this.activity = activity;
	}

    @Override
    public final void onComplete(final String response) {
		try {
			Log.info("je recupere l'id du l'utilisateur");
			JSONObject json = new JSONObject(response);
			// The id is saved on the activity so that a later fetchUserThenPickFriends skips this
			// request and opens the picker directly.
			activity.userId = json.getString("id");
			System.out.println(activity.userId);

			String query = "SELECT name,uid FROM user WHERE uid IN ( SELECT uid2 FROM friend WHERE uid1=" + activity.userId + ") ORDER BY name ASC";
			query = query.replaceAll(" ", "+");
			AsyncFacebookRunner mAsyncRunner = FacebookManager.getInstance().getAsyncRunner();
			mAsyncRunner.fqlRequest(query, new FacebookActivity$FriendsRequestListener(activity));
			
		} catch (Exception e) {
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

/*
 * Receives the query that lists a friend's albums. onComplete posts a StartLoadingRunnable, parses
 * the response, and posts a ShowAlbumsRunnable with the array, or a ShowParseErrorRunnable if the
 * JSON is malformed. onFailure shows an error, hides the dialog and finishes the activity.
 */
package com.welvono.kernel.facebook.ui;

import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

import org.json.JSONArray;
import org.json.JSONException;

public class FriendActionActivity$ProfilPictureRequestListener extends BaseRequestListener {
	final FriendActionActivity activity;

    public FriendActionActivity$ProfilPictureRequestListener(FriendActionActivity activity) {
    	this.activity = activity;
	}

    @Override
    public final void onComplete(final String response) {
		try {
			// This is posted before parsing, so it is queued ahead of whichever result runnable
			// follows; both run on the UI thread in the order they were posted.
			activity.runOnUiThread(new StartLoadingRunnable(this));

			JSONArray albums = new JSONArray(response);
			activity.runOnUiThread(new ShowAlbumsRunnable(this, albums));

		} catch (JSONException e) {
			activity.runOnUiThread(new ShowParseErrorRunnable(this));
			Log.exception("JSON Error in response", e);
		}
    }
    
    @Override
    public final void onFailure() {
    	// The runner calls this on its own thread, so the screen is touched on the UI thread.
    	activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			Tool.showError(activity.context);
    			activity.progressDialog.hide();
    			activity.finish();
    		}
    	});
    }
}

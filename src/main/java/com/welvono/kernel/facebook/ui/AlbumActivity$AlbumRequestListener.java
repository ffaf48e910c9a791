/*
 * Receives the result of the album photo query. onComplete parses the response into a JSON array,
 * stores it on the AlbumActivity it was built with, and posts a SetAdapterRunnable to that
 * activity's UI thread. onFailure shows an error and closes the activity.
 */
package com.welvono.kernel.facebook.ui;

import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

import org.json.JSONArray;
import org.json.JSONException;

public class AlbumActivity$AlbumRequestListener extends BaseRequestListener {
	final AlbumActivity album;
	
    public AlbumActivity$AlbumRequestListener(AlbumActivity album) {
    	this.album = album;
	}

    @Override
    public final void onComplete(final String response) {
		try {
			Log.info("je recupere les photo d'un album");
			JSONArray photos = new JSONArray(response);
			// This is set before the runnable is posted, because the image adapter reads this
			// array for both its count and its cells.
			album.photos = photos;
			album.runOnUiThread(new SetAdapterRunnable(this));
			
		} catch (JSONException e) {
			Log.error("JSON Error in response");
		}

    }
    
    @Override
    public final void onFailure() {
    	// The runner calls this on its own thread, so the screen is touched on the UI thread.
    	album.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			Tool.showError(album.activity);
    			album.finish();
    		}
    	});
    }
}

/*
 * Shows one album's photos. onCreate reads the album id from the "uid" extra and sends a query for
 * each photo's small and big URLs, with a listener that fills photos. It then starts a
 * PhotoLoaderThread, which onDestroy interrupts. The photos and loaders fields are shared with the
 * adapter and listener classes.
 */
package com.welvono.kernel.facebook.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import java.util.LinkedList;

import org.json.JSONArray;

import com.welvono.kernel.facebook.AsyncFacebookRunner;

public class AlbumActivity extends Activity {
	Activity activity;
	JSONArray photos;
	GridView gridView;
	LinkedList loaders = new LinkedList();
	private Thread loaderThread = null;
	int maxConcurrentLoads = 5;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = this;
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String aid = extras.getString("uid");
		setContentView(R.layout.album);
		
		String query = "SELECT src_small, src_big FROM photo WHERE aid = '" + aid + "'";
		// Spaces become '+' before the query is sent, the same form the other queries here use.
		query = query.replaceAll(" ", "+");
		AsyncFacebookRunner mAsyncRunner = FacebookManager.getInstance().getAsyncRunner();
		mAsyncRunner.fqlRequest(query, new AlbumActivity$AlbumRequestListener(AlbumActivity.this));
		
		loaderThread = new PhotoLoaderThread(this);
		loaderThread.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (loaderThread != null) {
			loaderThread.interrupt();
		}
	}
}

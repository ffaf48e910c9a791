/*
 * Applies progress messages from the worker thread to the progress views. What 0 sets the bar and
 * the text from arg1 and arg2, and what 1 hides the layout under the root view. Any other what
 * value is ignored.
 */
package com.welvono.fsci.view.main.contact;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

// A class for progress handling

class ProgressHandler extends Handler {
	final ContactListFragment fragment;
	final ProgressBar progressBar;
	final TextView progressText;
	final View progressContainer;
	ProgressHandler(ContactListFragment fragment, ProgressBar progressBar, TextView progressText,final View progressContainer) {
		// The no-argument Handler constructor binds to the calling thread's looper, so this object
		// must be built on the UI thread.
		super();
		this.fragment = fragment;
		this.progressBar = progressBar;
		this.progressText = progressText;
		this.progressContainer = progressContainer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Progress update: arg1 is the current count, arg2 the total
			case 0:
				int progress = msg.arg1;
				int total = msg.arg2;
				try {
					this.progressBar.setMax(total);
					// The first update switches the bar out of indeterminate mode. For example,
					// arg1 3 and arg2 10 fill 30 percent of it.
					this.progressBar.setIndeterminate(false);
					this.progressBar.setProgress(progress);
					this.progressText.setText(fragment.getString(fragment.getProgressString(), new Object[] { Integer.valueOf(progress), Integer.valueOf(total) }));
				} catch (Exception ex) {
				}
				break;
			// Loading finished: hide the progress bar
			case 1:
				fragment.hideProgressBar(this.progressContainer);
				break;
		}
	}
}

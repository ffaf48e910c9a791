/*
 * Waits for two completions before building the list. What 0 brings the friend list and what 101
 * signals that the contact preload is done. Each one raises doneCount, and fbSearch runs once the
 * count reaches 2, whichever message comes first. What 100 drives the progress bar from arg1
 * (done) and arg2 (total).
 */
package com.welvono.fsci.view.facebook;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

class FacebookWizardFragment$2 extends Handler {
	
	
	int doneCount = 0;
	final FacebookWizardFragment fragment;
	final ProgressBar progressBar;
	final TextView progressText;
	final View contentView;
	
	 FacebookWizardFragment$2(FacebookWizardFragment fragment, ProgressBar progressBar, TextView progressText, View contentView) {
		this.fragment = fragment;
		this.progressBar = progressBar;
		this.progressText = progressText;
		this.contentView = contentView;
	}

	@Override
	public void handleMessage(Message msg) {
	    // Successfully Finish of previous task - start new task
        switch (msg.what)  {    
        	
     	case 0:
     		
     		// The friends are stored on the fragment before counting, so fbSearch finds them even
     		// when the 101 message arrives second.
     		fragment.friends = (ArrayList) msg.obj;
     		doneCount++;
     		startFBSearch();
     	
     		break;
     		
        	
        case 100:
        	
     		// A failure while updating the progress views is swallowed, so a bad progress message
     		// never stops later messages from being handled.
     		try {
     			int i = msg.arg1;
     			int max = msg.arg2;
     			
	     		progressBar.setMax(max);
	    		progressBar.setIndeterminate(false);
	    		progressBar.setProgress(i);
	    		// Fills the progress format string with the done count and the total, for example
	    		// 3 and 120.
	    		progressText.setText(fragment.getString(fragment.getContactsProgressString(), new Object[] { Integer.valueOf(i), Integer.valueOf(max) }));
			} catch (Exception e) {
				// ...let's ignore that
			}
        	
        	
        	break;
            
        case 101:
        	
     		doneCount++;
     		startFBSearch();
     		
            break;
            
        default:
            break;
        }
	}

	private void startFBSearch() {
		// The check is >=, not ==, so any further 0 or 101 message after the second one would also
		// call fbSearch.
		if (doneCount >= 2)
			fragment.fbSearch(contentView, fragment.friends);
		
	}
	
}

package com.welvono.fsci.view.facebook;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.model.ContactEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives the results of the matching run on the handler's thread. What 100 updates the progress
 * bar and text from arg1 and arg2. What 101 carries the finished contact-to-candidates map: it
 * builds an FBWizardAdapter from the stored contacts, friends and that map, puts it on the list
 * view and ends the loading state through progressLoadFinished. The views and lists are captured
 * at construction, so one instance serves one screen.
 */
class FacebookWizardFragment$5 extends Handler {
	
	final FacebookWizardFragment fragment;
	final ProgressBar progressBar;
	final TextView progressText;
	final ArrayList contacts;
	final ArrayList friends;
	final ListView listView;
	final View contentView; 
	
	FacebookWizardFragment$5(FacebookWizardFragment fragment, ProgressBar progressBar, TextView progressText, ArrayList contacts, ArrayList friends, ListView listView, View contentView) {
		this.fragment = fragment;
		this.progressBar = progressBar;
		this.progressText = progressText;
		this.contacts = contacts;
		this.friends = friends;
		this.listView = listView;
		this.contentView = contentView;
	}


	@Override
	public void handleMessage(Message message) {
	    switch (message.what) {
	        case 101: {

	        	@SuppressWarnings("unchecked")
				HashMap<ContactEntity, ArrayList<DistantFriend>> closestFriendsMap = (HashMap<ContactEntity, ArrayList<DistantFriend>>) message.obj;
	        	// Stored in fragment.mAdapter as well as set on the list, so code that later
	        	// updates a single contact can call notifyDataSetChanged on the same adapter.
	        	fragment.mAdapter = new FBWizardAdapter(fragment.getHostContext(), R.layout.contact_item, fragment, contacts, friends, closestFriendsMap);
	        	listView.setAdapter(fragment.mAdapter);
	        	
	        	// Called only after the adapter is in place, so the list never shows without data.
	        	fragment.progressLoadFinished(contentView);
	        	
	        	
	            break;
	        }
	        case 100: {
	        	
	    		// Any failure while updating the progress views is ignored, so it cannot stop the
	    		// 101 message that follows.
	    		try {
		     		int i = message.arg1;
		     		int max = message.arg2;
		     		
		     		
		     		progressBar.setMax(max);
		    		progressBar.setIndeterminate(false);
		    		progressBar.setProgress(i);
		    		// With arg1 = 3 and arg2 = 120, the text shows 3 and 120 in the progress
		    		// format.
		    		progressText.setText(fragment.getString(fragment.getContactsProgressString(), new Object[] { Integer.valueOf(i), Integer.valueOf(max) }));
				} catch (Exception e) {
					// ...let's ignore that
				}
	        	
	        	break;
	        }
	        

	        default:
	            break;
	    }
	}
}

/*
 * Base class for the preference screens. After the platform builds its default content, it moves
 * the preference ListView into the shared preferences_main frame in place of that layout's
 * placeholder list, then initializes the top bar. Each subclass calls super.onCreate before adding
 * its own preference XML.
 */
package com.welvono.kernel.ui.preferences;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvono.kernel.ui.TopBar;

public abstract class PreferencesActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ListView list = (ListView)findViewById(android.R.id.list); 
			((FrameLayout)list.getParent()).removeView(list);	// Remove list from its parent frame
			// Set up the list
			
			FrameLayout frame = (FrameLayout) View.inflate(this, R.layout.preferences_main, null);
			
			LinearLayout ll = (LinearLayout) frame.findViewById(R.id.linearLayout);
			
			frame.setBackgroundColor(Color.TRANSPARENT);
			ll.removeView(ll.findViewById(R.id.listView));
			// A view can have only one parent, so addView works only because the list was removed
			// from its original frame above.
			ll.addView(list);   	
			  
			setContentView(frame);
			
		    TopBar tb = (TopBar)findViewById(R.id.topbar);
		    tb.init();
		}
		catch (Exception e) {
			
		}
	}
}

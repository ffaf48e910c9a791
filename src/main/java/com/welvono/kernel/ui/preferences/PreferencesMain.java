/*
 * Top-level settings menu. The ListActivity's list is moved into the shared preferences_main frame
 * beside the top bar, filled with MyMenuItem entries through MyMenuItemArrayAdapter, and turned
 * into navigation by onListItemClick. Each item carries a numeric id that the click handler maps
 * to one preference activity, so display order does not depend on the ids. onCreate fills
 * menuItems before any click can arrive, because the handler reads that list by position.
 */
package com.welvono.kernel.ui.preferences;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvono.kernel.ui.TopBar;
import com.welvono.kernel.ui.editcontact.MyMenuItem;

import java.util.ArrayList;
import java.util.List;

public class PreferencesMain extends ListActivity {
	private List menuItems = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ListView list = this.getListView(); 
		((FrameLayout)list.getParent()).removeView(list);	// Remove list from its parent frame
		// Set up the list
		
		FrameLayout frame = (FrameLayout) View.inflate(this, R.layout.preferences_main, null);
		
		frame.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout ll = (LinearLayout) frame.findViewById(R.id.linearLayout);
		ListView v = (ListView) ll.findViewById(R.id.listView);
		ll.removeView(v);
		list.setBackgroundColor(Color.BLACK);
		ll.addView(list);   	
		
	    // The top bar is looked up inside the inflated frame rather than through the activity,
	    // because setContentView has not run yet at this point.
	    TopBar tb = (TopBar)ll.findViewById(R.id.topbar);
	    tb.init();
	    
		setContentView(frame);

		
		
		// Create items for the main menu; the ids match the cases in onListItemClick
		menuItems = new ArrayList();
		
		menuItems.add(new MyMenuItem(	getString(R.string.preference_title_usage), 
										getResources().getDrawable(R.drawable.icon_help),
										null,
										0));
		menuItems.add(new MyMenuItem(	getString(R.string.preference_title_display), 
										getResources().getDrawable(R.drawable.icon_main),
										null,
										1));
		// Id 8 is listed third, so display position and id differ. A tap at position 2 reads this
		// item and opens PreferencesString through case 8.
		menuItems.add(new MyMenuItem(	getString(R.string.preference_title_string), 
										getResources().getDrawable(R.drawable.icon_edit),
										null,
										8));
		
		
		menuItems.add(new MyMenuItem(	getString(R.string.preference_title_facebook), 
										getResources().getDrawable(R.drawable.icon_facebook),
										null,
										2));
		menuItems.add(new MyMenuItem(	getString(R.string.preference_title_topbar), 
										getResources().getDrawable(R.drawable.icon_topbar),
										null,
										3));
		
		menuItems.add(new MyMenuItem(	getString(R.string.preference_tts), 
										getResources().getDrawable(R.drawable.icon_tts),
										null,
										4));

		menuItems.add(new MyMenuItem(	getString(R.string.preference_title_video), 
										getResources().getDrawable(R.drawable.icon_video),
										null,
										5));
		
		menuItems.add(new MyMenuItem(	getString(R.string.preference_misc), 
										getResources().getDrawable(R.drawable.icon_sms),
										null,
										6));

		menuItems.add(new MyMenuItem(	getString(R.string.preference_title_design), 
										getResources().getDrawable(R.drawable.icon_paint),
										null,
										7));

		setListAdapter(new MyMenuItemArrayAdapter(this, menuItems));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The adapter was given this same menuItems list, so the clicked position indexes the
		// row's item. The id read from that item, not the position, picks the screen.
		MyMenuItem currentMenuItem = (MyMenuItem) menuItems.get(position);

		Intent intent = null;
		switch (currentMenuItem.getId()) {
		case 7:
			intent = new Intent(this, PreferencesDesign.class);
			break;
		case 0:
			intent = new Intent(this, PreferencesUsage.class);
			break;
		case 1:
			intent = new Intent(this, PreferencesDisplay.class);
			break;
		case 8:
			intent = new Intent(this, PreferencesString.class);
			break;

		case 2:
			intent = new Intent(this, PreferencesFacebook.class);
			break;

		case 3:
			intent = new Intent(this, PreferencesTopBar.class);
			break;

		case 6:
			intent = new Intent(this, PreferencesMisc.class);
			break;

		case 4:
			intent = new Intent(this, PreferencesTTS.class);
			break;

		case 5:
			intent = new Intent(this, PreferencesVideo.class);
			break;

		}
		// An id with no matching case leaves intent null, and nothing is started.
		if (intent != null) {
			startActivity(intent);
		}
		super.onListItemClick(l, v, position, id);
	}
}

package com.welvono.fsci.view.contactlist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.renvalix.fsci.R;
import com.welvono.fsci.controller.account.AccountManager;
import com.welvono.fsci.controller.log.Logger;
import com.welvono.fsci.model.MiniContact;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The adapter is static, so it is shared by every instance of this activity and is cleared in
 * onDestroy.
 */
public class ContactListActivity extends com.actionbarsherlock.app.SherlockActivity {
	static ContactAdapter adapter;

	Runnable pendingAction;
	boolean sharing;
	Uri shareUri;

	Integer scrollPosition = null;
	private final TextWatcher searchWatcher = new SearchTextWatcher(this);
	final AdapterView.OnItemClickListener itemClickListener = new ContactClickListener(this);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.log("ContactListActivity.onCreate");
		final Intent intent = getIntent();
		final Bundle extras = intent.getExtras();
		final String action = intent.getAction();

		setContentView(R.layout.contactlist_main);

		if(Intent.ACTION_SEND.equals(action)) {
			sharing = true;
			shareUri = extras != null ? (Uri) extras.getParcelable(Intent.EXTRA_STREAM) : null;
		}

		if(sharing){
			setTitle(R.string.shareAssign);
		}
		else{
			setTitle(R.string.select);
		}

		//Manage search from other activities
		if (extras != null && extras.getBoolean("BUNDLE_SEARCH")) {
			showSearchBar();
		}
		
		//Populate contact list
		final ArrayList<MiniContact> manageableContacts = AccountManager.getManageableContacts(this);

		final MiniContact miniContactDefault = MiniContact.getDefault(this);
		final MiniContact me = MiniContact.getMe(this);

		// Sorted by name key; contacts with equal keys are all kept, the later ones under a numbered suffix.
		final TreeMap<String,MiniContact> map = new TreeMap<String,MiniContact>();

		for(MiniContact mc : manageableContacts){
			// Contacts with an empty name are left out of the list.
			if(mc.getName().length() > 0){
				String index = mc.getName().substring(0, 1).toUpperCase();
				
				if(mc.getName().length() > 1){
					index += mc.getName().substring(1);
				}
				
				//Prefix names not starting with A-Z with '@' so they sort before the letters
				if(index.charAt(0) > 'Z' || index.charAt(0) < 'A'){
					// The original name is kept, e.g. "élan" becomes "@élan", while "bob" becomes
					// "Bob".
					index = "@" + mc.getName();
				}
					
				String k = index;
				for (int n = 1; map.containsKey(k); n++) {
					k = index + "\u0000" + n;
				}
				map.put(k, mc);
			}
		}
		
		// The two extra slots are for the default entry and "me".
		final ArrayList<MiniContact> mcList = new ArrayList<MiniContact>(map.size() + 2);
		for(MiniContact mc : map.values()){
			mcList.add(mc);
		}
		// Both are inserted at 0, so the default entry ends up first and "me" second.
		mcList.add(0, me);
		mcList.add(0, miniContactDefault);

		runOnUiThread(new PopulateContactsTask(this, mcList));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 0 returns from an edit and runs the pending action whatever the result; code 1
		// returns from sharing.
		switch (requestCode) {
		case 0:
			Logger.log("RESULT_EDIT");
			if (pendingAction != null)
				pendingAction.run();
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, getString(R.string.shareSaved), Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(scrollPosition != null){
			((ListView) findViewById(R.id.ListViewContacts)).setSelectionFromTop(scrollPosition, 0);
			
			// Cleared so that later resumes do not jump back to the same row.
			scrollPosition = null;
		}
	}
		
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// The adapter may already be null here; the catch also covers that case.
		try{
			adapter.stopLoading();
			adapter.release();
			adapter = null;
			System.gc();
		}
		catch(Exception e){}
	}

	final void addIndexView(Context context){
		final FrameLayout layout = (FrameLayout) findViewById(R.id.MainLayout);
		final ListView listView = (ListView)this.findViewById(R.id.ListViewContacts);
		final ContactIndexOverlay indexView = new ContactIndexOverlay(context);

		final FrameLayout.LayoutParams layParScroll = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT,
				android.view.Gravity.RIGHT);
		layout.addView(indexView.createScrollView(listView,adapter), layParScroll);

		// A fixed 128 by 128 box centred over the list.
		final FrameLayout.LayoutParams layParIndex = new FrameLayout.LayoutParams(128, 128,android.view.Gravity.CENTER);
		layout.addView(indexView.createIndexView(),layParIndex);
	}

	private void showSearchBar(){
		getSupportActionBar().setCustomView(R.layout.contactlist_search);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		final EditText searchText = (EditText) getSupportActionBar().getCustomView().findViewById(R.id.search);
		searchText.addTextChangedListener(searchWatcher);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open search bar and clears the filter, and the event is consumed;
		// only otherwise is it passed on.
		if(keyCode == KeyEvent.KEYCODE_BACK && (getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) == ActionBar.DISPLAY_SHOW_CUSTOM){
			getSupportActionBar().setDisplayShowCustomEnabled(false);
			
			if(adapter != null){
				adapter.getFilter().filter("");
			}
			
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE,Menu.NONE, Menu.NONE, getString(R.string.menu_search)).setIcon(R.drawable.ic_action_mag).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean finished = false;

		final int itemId = item.getItemId();

		switch(itemId){
		// The search item was added with Menu.NONE as its id.
		case Menu.NONE:
			finished = true;
			showSearchBar();
			break;
		}
		return finished;
	}
}

/*
 * Adds a search box and result handling to the contact list screens built on MyMainActivity. The
 * search menu item puts an EditText into the action bar whose text changes filter the
 * ContactListAdapter found through the item_list fragment; back hides that box and clears the
 * filter before normal back handling applies. A return from the edit screen runs a stored
 * Runnable, a successful share crop shows a saved message and closes the screen, and a stored list
 * index restores the scroll position on the next resume.
 */
package com.welvono.fsci.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.view.list.ContactListAdapter;

public abstract class AbstractContactListActivity extends MyMainActivity {
	public static final String		BUNDLE_SEARCH			= "BUNDLE_SEARCH";

	/**
	 * List position to restore on the next onResume; null means nothing to restore, and it is
	 * cleared after one use.
	 */
	protected Integer				index					= null;
	/**
	 * Run whenever the edit screen returns, whatever its result code.
	 */
	protected Runnable				runnable;
	protected boolean				isSharing;

	/**
	 * These request codes differ from MyMainActivity's unlock code 100, so the switches here and
	 * in the base class each see only their own results.
	 */
	protected static final int		RESULT_EDIT				= 0;
	protected static final int		RESULT_SHARE_CROP		= 1;

	/**
	 * Filters the adapter on every text change; if the fragment, its view or the adapter is not
	 * there, the exception is swallowed and that keystroke is ignored.
	 */
	private final TextWatcher		watcher					= new TextWatcher() {
																public void onTextChanged(CharSequence s, int start,
																		int before, int count) {
																	FsciLog.logCaller();
																	try {
																		ContactListAdapter adapter = getContactAdapter();
																		adapter.getFilter().filter(s);
																	} catch (Exception e) {
																		return;
																	}
																}

																public void afterTextChanged(Editable s) {
																}

																public void beforeTextChanged(CharSequence s,
																		int start, int count, int after) {
																}
															};

	/**
	 * Assumes fragment item_list exists, has a created view, and that its list has a
	 * ContactListAdapter. Otherwise this throws, which both callers catch.
	 */
	public ContactListAdapter getContactAdapter() {
		FragmentActivity activity = this;
		Fragment listConversationFragment = activity.getSupportFragmentManager().findFragmentById(R.id.item_list);
		ListView listView = (ListView) listConversationFragment.getView().findViewById(R.id.ListViewContacts);
		ContactListAdapter adapter = (ContactListAdapter) listView.getAdapter();
		return adapter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case RESULT_EDIT:
			FsciLog.logDebug("RESULT_EDIT");
			// Runs regardless of resultCode, so a cancelled edit also triggers it.
			if (this.runnable != null) {
				runnable.run();
			}
			break;
		case RESULT_SHARE_CROP:
			// Only a RESULT_OK crop closes this screen; a cancel leaves it open.
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(this, getString(R.string.shareSaved), Toast.LENGTH_LONG).show();
				this.finish();
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Jumps to the saved position once and clears it, so later resumes keep the user's own
		// scroll.
		if (index != null) {
			ListView listView = (ListView) findViewById(R.id.ListViewContacts);
			listView.setSelectionFromTop(index, 0);
			index = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			System.gc();
		} catch (Exception e) {
			// ok
		}
	}

	protected void showSearchBox() {
		// Each call sets the layout again, so the watcher is added to the EditText now shown in
		// the action bar.
		getSupportActionBar().setCustomView(R.layout.contactlist_search);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		EditText editText = (EditText) getSupportActionBar().getCustomView().findViewById(R.id.search);
		editText.addTextChangedListener(watcher);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard without the user tapping the field.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 16 is the action bar's show-custom display bit, the one setDisplayShowCustomEnabled
		// toggles, so this detects an open search box.
		final int SEARCHVIEW_VISIBLE = 16;
		boolean retValue;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (getSupportActionBar().getDisplayOptions() & SEARCHVIEW_VISIBLE) == SEARCHVIEW_VISIBLE) {
			getSupportActionBar().setDisplayShowCustomEnabled(false);
			try {
				ContactListAdapter adapter = getContactAdapter();
				// Filtering with null undoes the search; a failure is ignored because hiding the
				// box is already done.
				adapter.getFilter().filter(null);
			} catch (Exception e) {
				// ok
			}

			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

	static final int MENU_SEARCH = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In ACTION_SEND mode neither the base menu nor search is added, so the menu has no items.
		if (!isActionSend) {
			super.onCreateOptionsMenu(menu);
			// MENU_SEARCH is 0, apart from the base class ids 3 to 6, so onOptionsItemSelected can
			// tell them apart.
			menu.add(0, MENU_SEARCH, 0, getString(R.string.menu_search)).setIcon(R.drawable.ic_action_mag)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		switch (item.getItemId()) {
		case MENU_SEARCH:
			this.showSearchBox();
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}
}

/*
 * Builds the contacts, groups and themes tabs in the action bar, the settings, Facebook and unlock
 * menu, and the free-version checks shared by the main list screens. onCreate reads whether the
 * launch intent is ACTION_SEND, then adds the tabs unselected and selects the one for
 * getCurrentTabIndex; onResume selects it again. A tab's listener starts its screen only when it
 * is not the current one, so selecting the own tab during setup opens nothing. The unlock item and
 * a successful unlock result tie the menu to AppUtils.isFreeAndLocked.
 */
package com.welvono.fsci.view.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.controller.service.GAService;
import com.welvono.fsci.controller.service.facebook.FacebookSyncService;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.view.facebook.FacebookWizardActivity;
import com.welvono.fsci.view.fullversion.GetFullActivity;
import com.welvono.fsci.view.main.contact.ContactListActivity;
import com.welvono.fsci.view.main.group.GroupListActivity;
import com.welvono.fsci.view.main.theme.ThemeListActivity;
import com.welvono.fsci.view.preferences.PreferencesMain;

import java.util.ArrayList;

/**
 * Base for the three main list screens. Each tab launches a separate activity without animation.
 * Subclasses report which screen they are through getCurrentTabIndex. An ACTION_SEND launch puts the
 * screen in assign mode, with no themes tab, an Up button and no menu.
 */
public abstract class MyMainActivity extends SherlockFragmentActivity {
	/**
	 * Request code for the unlock screen; a RESULT_OK answer rebuilds the menu.
	 */
	private static final int	RESULT_UNLOCK			= 100;

	public static final int		DIALOG_BACKUP_BACKUP	= 1;
	public static final int		DIALOG_BACKUP_RESTORE	= 2;

	/**
	 * True when launched with ACTION_SEND; it drops the themes tab and the menu, shows Up, and is
	 * passed on to the groups screen.
	 */
	protected boolean			isActionSend;

	@Override
	public void onStart() {
		super.onStart();
		GAService.activityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FsciLog.logCaller();
		// Each tab is a separate activity, so tapping another tab leaves that tab selected in this
		// activity's bar; reselecting here marks this screen's own tab again when the user comes
		// back.
		if (usesTabs()) {
			selectTab(getCurrentTabIndex());
		}
	}

	/**
	 * Positions must match the values subclasses return from getCurrentTabIndex.
	 */
	private void selectTab(int position) {
		// A position with no matching tab selects nothing.
		if (position == POSITION_CONTACTS)
			getSupportActionBar().selectTab(contactsTab);
		if (position == POSITION_GROUPS)
			getSupportActionBar().selectTab(groupsTab);
		if (position == POSITION_THEMES)
			getSupportActionBar().selectTab(themesTab);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getAction is null-checked first because a launch may carry no action.
		if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_SEND)) {
			isActionSend = true;
			GAService.trackEvent(this, "CAT_CONTACTEDIT", "ACTION_INTENT", "actionSend");
		}

		// An empty title leaves no title text beside the tabs.
		getSupportActionBar().setTitle("");

		if (isActionSend)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (usesTabs()) {
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			contactsTab = getContactsTab();
			groupsTab = getGroupsTab();

			// Added with setSelected false so adding does not fire onTabSelected and start another
			// screen; the one selection happens in selectTab below.
			getSupportActionBar().addTab(contactsTab, false);
			getSupportActionBar().addTab(groupsTab, false);

			// In ACTION_SEND mode themesTab stays null.
			if (!isActionSend) {
				themesTab = getThemesTab();
				getSupportActionBar().addTab(themesTab, false);
			}
			// Fires this screen's own tab listener, which opens nothing because its position
			// equals getCurrentTabIndex.
			selectTab(getCurrentTabIndex());
		}
	}

	/**
	 * Subclasses can override this to return false and skip both the tab setup and the reselection
	 * in onResume.
	 */
	protected boolean usesTabs() {
		return true;
	};

	/*
	 * 
	 * CONTACT LIST
	 * 
	 */

	protected static final int		POSITION_CONTACTS	= 0;
	protected static final int		POSITION_GROUPS		= 1;
	protected static final int		POSITION_THEMES		= 2;

	private ActionBar.Tab	contactsTab, groupsTab, themesTab;

	protected abstract int getCurrentTabIndex();

	private Tab getContactsTab() {

		Tab tab = getSupportActionBar().newTab();

		tab.setCustomView(getTabCustomView(R.string.main_contact, R.drawable.tab_contact));

		TabListener tabListener = new ActionBar.TabListener() {

			@Override
			public void onTabUnselected(Tab tab, FragmentTransaction ft) {
				Log.i("MYTAG", "onTabUnselected");
			}

			@Override
			public void onTabSelected(Tab tab, FragmentTransaction ft) {
				Log.i("MYTAG", "onTabSelected");
				// Skips the launch for the screen already shown; NO_ANIMATION suppresses the
				// transition between the two activities.
				if (getCurrentTabIndex() != POSITION_CONTACTS) {
					Intent intent = new Intent(MyMainActivity.this, ContactListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					MyMainActivity.this.startActivity(intent);
				}
			}

			@Override
			public void onTabReselected(Tab tab, FragmentTransaction ft) {
				Log.i("MYTAG", "onTabReselected");
			}
		};

		tab.setTabListener(tabListener);
		return tab;
	}

	private View getTabCustomView(int string, int icon) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// All three tabs inflate the same tab_contact layout and differ only in text and icon.
		View view = inflater.inflate(R.layout.tab_contact, null);
		TextView textView = (TextView) view.findViewById(R.id.tabTextView);
		textView.setText(string);
		ImageView imageView = (ImageView) view.findViewById(R.id.tabImageView);
		imageView.setImageResource(icon);
		return view;
	}

	private Tab getThemesTab() {

		Tab tab = getSupportActionBar().newTab();

		tab.setCustomView(getTabCustomView(R.string.main_themes, R.drawable.tab_theme));

		TabListener tabListener = new ActionBar.TabListener() {

			@Override
			public void onTabUnselected(Tab tab, FragmentTransaction ft) {
				Log.i("MYTAG", "onTabUnselected");

			}

			@Override
			public void onTabSelected(Tab tab, FragmentTransaction ft) {
				Log.i("MYTAG", "onTabSelected");
				if (getCurrentTabIndex() != POSITION_THEMES) {
					Intent intent = new Intent(MyMainActivity.this, ThemeListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// FORWARD_RESULT hands this activity's result target on to the themes screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					MyMainActivity.this.startActivity(intent);
				}
			}

			@Override
			public void onTabReselected(Tab tab, FragmentTransaction ft) {
				Log.i("MYTAG", "onTabReselected");
			}
		};

		tab.setTabListener(tabListener);
		return tab;
	}

	private Tab getGroupsTab() {
		Tab tab = getSupportActionBar().newTab();

		tab.setCustomView(getTabCustomView(R.string.main_contact_groups, R.drawable.tab_group));

		TabListener tabListener = new ActionBar.TabListener() {

			@Override
			public void onTabUnselected(Tab tab, FragmentTransaction ft) {
				Log.i("MYTAG", "onTabUnselected");
			}

			@Override
			public void onTabSelected(Tab tab, FragmentTransaction ft) {
				Log.i("MYTAG", "onTabSelected");
				if (getCurrentTabIndex() != POSITION_GROUPS) {
					Intent intent = new Intent(MyMainActivity.this, GroupListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// Copying action, type and extras makes the groups screen see ACTION_SEND in
					// its own onCreate, so it stays in assign mode with the shared data.
					if (isActionSend) {
						intent.setAction(getIntent().getAction());
						intent.setType(getIntent().getType());
						intent.putExtras(getIntent());
					}
					MyMainActivity.this.startActivity(intent);
				}
			}

			@Override
			public void onTabReselected(Tab tab, FragmentTransaction ft) {
				Log.i("MYTAG", "onTabReselected");
			}
		};

		tab.setTabListener(tabListener);
		return tab;
	}

	/*
	 * 
	 * MENU
	 * 
	 */

	private static final int		MENU_SETTINGS			= 4;
	private static final int		MENU_FACEBOOK			= 5;
	private static final int		MENU_UNLOCK				= 6;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;

		switch (item.getItemId()) {
		// The Up button, enabled only in ACTION_SEND mode, closes the screen.
		case android.R.id.home:
			this.finish();
			retValue = true;
			break;
		// Id 3 is consumed without doing anything.
		case 3:
			retValue = true;
			break;
		case MENU_FACEBOOK:
			onActionFacebook();
			// The Facebook and unlock items act and then return false, so they are reported as not
			// consumed.
			retValue = false;
			break;
		case MENU_SETTINGS:
			Intent intent = new Intent(this, PreferencesMain.class);
			startActivity(intent);

			retValue = true;
			break;
		case MENU_UNLOCK:
			onUnlock();
			retValue = false;
			break;
		default:
			retValue = false;
			break;
		}

		return retValue;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case RESULT_UNLOCK:
			if (resultCode == Activity.RESULT_OK) {
				// Rebuilding the menu re-runs onCreateOptionsMenu, which leaves out the unlock
				// item once isFreeAndLocked is false.
				invalidateOptionsMenu();
				FsciLog.logCaller();
			}
			break;
		}
	}

	private void onUnlock() {
		Intent intent = new Intent(this, GetFullActivity.class);
		// Started for a result so a successful unlock comes back through onActivityResult with
		// RESULT_UNLOCK.
		startActivityForResult(intent, RESULT_UNLOCK);
	}

	private void onActionFacebook() {
		// While the free version is locked, Facebook leads to the full-version screen with an
		// explanatory text instead of the dialog.
		if (AppUtils.isFreeAndLocked(this)) {
			showNoFacebookActivity();
		} else {
			final CharSequence[] items = { this.getString(R.string.main_facebook_setup),
					this.getString(R.string.main_facebook_run) };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getString(R.string.main_facebook));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int action) {
					// Indexes follow the items array: 0 opens the setup wizard, 1 starts a sync.
					switch (action) {
					case 0:
						Intent intent = new Intent(MyMainActivity.this, FacebookWizardActivity.class);
						MyMainActivity.this.startActivity(intent);
						break;
					case 1:
						runFacebookSync();
						break;
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private void runFacebookSync() {
		FacebookSyncService.getInstance().runSync(this);
	}

	private void showNoFacebookActivity() {
		Intent intent = new Intent(this, GetFullActivity.class);
		intent.putExtra("text", this.getText(R.string.freeNoFacebook));
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!isActionSend) {
			super.onCreateOptionsMenu(menu);
			// Unlock is offered only while the free version is locked.
			if (AppUtils.isFreeAndLocked(this)) {
				menu.add(0, MENU_UNLOCK, 0, getString(R.string.main_unlock))
						.setIcon(R.drawable.ic_action_unlock)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
			menu.add(0, MENU_SETTINGS, 0, getString(R.string.main_customize_settings))
					.setIcon(R.drawable.ic_action_pref)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(0, MENU_FACEBOOK, 0, getString(R.string.main_facebook)).setIcon(R.drawable.ic_action_facebook)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}

	/*
	 * 
	 * INTERNAL
	 * 
	 */

	public void showTooManyHdActivity(Context context) {
		// Builds and starts the intent with the given context, which need not be this activity.
		Intent intent = new Intent(context, GetFullActivity.class);
		intent.putExtra("text", context.getText(R.string.freeText));
		context.startActivity(intent);
	}

	/**
	 * Returns true when the caller may go on. It returns false only when the free version is
	 * locked and AppUtils.isTooManyHDContact reports too many for the compiled contacts, after
	 * opening the full-version screen; when not locked, no contacts are loaded at all.
	 */
	public boolean isLimitReached(Context context) {
		if (AppUtils.isFreeAndLocked(context)) {
			ArrayList<MiniContact> contactEntities = ContactCache.getCompiledContacts(context);

			if (AppUtils.isTooManyHDContact(context, contactEntities)) {
				showTooManyHdActivity(context);
				return false;
			}
		}
		return true;
	}

}

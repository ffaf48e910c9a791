/*
 * Builds the settings-and-about screen as one list of labeled icon rows, grouped under plain
 * string headers, and routes each tap by the row's integer action code. onCreateView inflates the
 * layout, fills an ActionListAdapter from buildAllMenuItems, and shows the app name and the
 * installed version name. onItemClick records an analytics event for the code, then either sets an
 * intent for an in-app screen or calls a helper that opens a link, share chooser, rating screen or
 * feedback page. The power row is the only item whose label depends on saved state, so
 * togglePowerState rebuilds the whole list after flipping the preference.
 */
package com.welvono.fsci.view.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.Analytics;
import com.welvono.fsci.controller.service.ServiceLauncher;
import com.welvono.fsci.controller.service.Settings2;
import com.welvono.fsci.model.menu.LabeledIconItem;
import com.welvono.fsci.view.backup.BackupBackupActivity;
import com.welvono.fsci.view.backup.BackupRestoreActivity;
import com.welvono.fsci.view.comment.CommentActivity;
import com.welvono.fsci.view.intro.ChangelogActivity;
import com.welvono.fsci.view.intro.IntroActivity;
import com.welvono.fsci.view.main.contact.ActionListAdapter;
import com.welvono.fsci.view.main.contact.ContactDetailFragment2;

import java.util.ArrayList;

/**
 * Every builder and handler gets its context through getHostContext, which onCreateView primes
 * with setContext before any row is built.
 */
public class PreferencesFragment extends ContactDetailFragment2 implements AdapterView.OnItemClickListener {

	/**
	 * Kept so togglePowerState can hand the adapter a rebuilt list; it is null until onCreateView
	 * has run.
	 */
	private ActionListAdapter adapter;

	/**
	 * Concatenates the four groups in display order: the app rows (no header), then help, backup
	 * and settings, each opening with its own header string. The result mixes String headers and
	 * LabeledIconItem rows in one raw list.
	 */
	private ArrayList buildAllMenuItems() {
		ArrayList allItems = new ArrayList();
		allItems.addAll(buildAppMenuItems());
		allItems.addAll(buildHelpMenuItems());
		allItems.addAll(buildBackupMenuItems());
		allItems.addAll(buildSettingsMenuItems());
		return allItems;
	}

	/**
	 * App rows with no header. The power label follows Settings2.isRunOnStartup: when startup is
	 * on the row offers power off, otherwise power on. Both variants carry action 9, so
	 * onItemClick treats them alike and togglePowerState decides the direction.
	 */
	private ArrayList buildAppMenuItems() {
		ArrayList items = new ArrayList();


		if (Settings2.isRunOnStartup(getHostContext()))
			items.add(new LabeledIconItem(getString(R.string.menu_power_off), getResources().getDrawable(R.drawable.action_power), 9));
		else
			items.add(new LabeledIconItem(getString(R.string.menu_power_on), getResources().getDrawable(R.drawable.action_power), 9));

		// Codes 18 and 21 lead to the rating screen and the share chooser in onItemClick.
		items.add(new LabeledIconItem(getString(R.string.main_help_rate), getResources().getDrawable(R.drawable.ic_action_rate), 18));
		items.add(new LabeledIconItem(getString(R.string.main_help_share), getResources().getDrawable(R.drawable.ic_action_share), 21));

		return items;
	}

	/**
	 * The header string goes first, then six rows whose codes 15, 20, 16, 17, 13 and 12 map in
	 * onItemClick to tutorial, video page, website, developer store page, changelog and
	 * translation.
	 */
	private ArrayList buildHelpMenuItems() {
		ArrayList items = new ArrayList();

		items.add(getString(R.string.main_help));
		items.add(new LabeledIconItem(getString(R.string.main_help_tutorial), getResources().getDrawable(R.drawable.action_help), 15));
		items.add(new LabeledIconItem(getString(R.string.main_help_youtube), getResources().getDrawable(R.drawable.ic_action_youtube), 20));
		items.add(new LabeledIconItem(getString(R.string.main_app_website), getResources().getDrawable(R.drawable.action_web), 16));
		items.add(new LabeledIconItem(getString(R.string.main_app_playstore), getResources().getDrawable(R.drawable.action_play_store), 17));
		items.add(new LabeledIconItem(getString(R.string.main_help_changelog), getResources().getDrawable(R.drawable.action_changelog), 13));
		items.add(new LabeledIconItem(getString(R.string.main_help_translate), getResources().getDrawable(R.drawable.action_translate), 12));

		return items;
	}

	/**
	 * Codes 10 and 11 open the backup and restore activities.
	 */
	private ArrayList buildBackupMenuItems() {
		ArrayList items = new ArrayList();

		items.add(getString(R.string.backup));
		items.add(new LabeledIconItem(getString(R.string.backupBackup), getResources().getDrawable(R.drawable.action_backup), 10));
		items.add(new LabeledIconItem(getString(R.string.backupRestore), getResources().getDrawable(R.drawable.action_folder), 11));
		return items;
	}


	/**
	 * Rows appear in the order of the add calls, not by code, so 8 sits third and 19 sixth; each
	 * code here opens a preferences activity. Rows can be reordered freely as long as each code
	 * stays paired with its label.
	 */
	private ArrayList buildSettingsMenuItems() {
		ArrayList items = new ArrayList();

		items.add(getString(R.string.settings));
		items.add(new LabeledIconItem(getString(R.string.usageMenu), getResources().getDrawable(R.drawable.action_usage), 0));
		items.add(new LabeledIconItem(getString(R.string.displayMenu), getResources().getDrawable(R.drawable.action_display), 1));
		items.add(new LabeledIconItem(getString(R.string.stringMenu), getResources().getDrawable(R.drawable.action_strings), 8));
		items.add(new LabeledIconItem(getString(R.string.facebook), getResources().getDrawable(R.drawable.action_facebook), 2));
		items.add(new LabeledIconItem(getString(R.string.prefTopBar), getResources().getDrawable(R.drawable.action_feature_bar), 3));
		items.add(new LabeledIconItem(getString(R.string.featureCannedResponses), getResources().getDrawable(R.drawable.action_strings), 19));
		items.add(new LabeledIconItem(getString(R.string.tts), getResources().getDrawable(R.drawable.action_tts), 4));
		items.add(new LabeledIconItem(getString(R.string.video), getResources().getDrawable(R.drawable.action_video_camera), 5));
		items.add(new LabeledIconItem(getString(R.string.miscMenu), getResources().getDrawable(R.drawable.action_misc), 6));
		items.add(new LabeledIconItem(getString(R.string.design), getResources().getDrawable(R.drawable.action_theme), 7));

		return items;
	}
	/**
	 * Opens a fixed video page through ACTION_VIEW; any exception, such as no app able to handle
	 * the link, is swallowed, and the tap then does nothing.
	 */
	private void openYoutube() {
		try {
			Intent myIntent = new Intent(
					Intent.ACTION_VIEW);
			myIntent.setData(Uri.parse("http://www.youtube.com/watch?v=-KvwK6hmEeg"));
			startActivity(myIntent);
		} catch (Exception e) {
		}
	}
	/**
	 * Sends a text/plain ACTION_SEND wrapped in a chooser, so the user picks the target each time.
	 * The body is the translated share text, two newlines and a store link. Failures are
	 * swallowed.
	 */
	private void shareApp() {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.main_help_share_subject));
			sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.main_help_share_body) + "\n\nhttps://play.google.com/store/apps/details?id=com.example.callscreen&referrer=utm_source%3Dfsciversion%26utm_medium%3Dapp%26utm_campaign%3Dfscirecommend");
			startActivity(Intent.createChooser(sendIntent, getString(R.string.main_help_share_via)));
		} catch (Exception e) {
		}
	}
	/**
	 * Starts CommentActivity with EXTRA_MANUAL set to 1. Unlike the link helpers this call has no
	 * try block, so a failure propagates out of onItemClick.
	 */
	private void openRateComments() {

		Intent i = new Intent(getHostContext(), CommentActivity.class);
		i.putExtra("EXTRA_MANUAL", 1);

		startActivity(i);

	}

	/**
	 * Opens the translation web page; exceptions are swallowed.
	 */
	private void openTranslate() {
		try {
			Intent myIntent = new Intent(
					Intent.ACTION_VIEW);
			myIntent.setData(Uri.parse("http://www.callscreen.example/Translate"));
			startActivity(myIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the feedback web page with no exception handling, unlike the other link helpers.
	 */
	private void openFeedback() {
		startActivity(new Intent(Intent.ACTION_VIEW ,
				Uri.parse("http://www.callscreen.example/Feedback")));
	}



	/**
	 * Flips pRunOnStartup, reading a missing value as true, so the first toggle on a fresh install
	 * turns it off. commit is synchronous, so the new value is stored before ServiceLauncher.start
	 * is called.
	 */
	private void togglePowerState() {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getHostContext());
		SharedPreferences.Editor editor = settings.edit();

		// Toggle Preference
		boolean b = settings.getBoolean("pRunOnStartup", true);
		editor.putBoolean("pRunOnStartup", !b);
		editor.commit();

		ServiceLauncher.start(getHostContext());

		// b still holds the old value, so a false b means the feature has just been switched on.
		if (!b)
			Toast.makeText(getHostContext(), getString(R.string.notificationStatusOn), Toast.LENGTH_LONG).show();
		else
			Toast.makeText(getHostContext(), getString(R.string.notificationStatusOff), Toast.LENGTH_LONG).show();

        // Rebuilding makes buildAppMenuItems re-check Settings2.isRunOnStartup; without it the
        // power row would keep its old label.
        adapter.setItems(buildAllMenuItems());
	}
	/**
	 * Tries the store app's market developer link first. If starting it throws, the same page is
	 * opened over https, and a failure there is not caught.
	 */
	protected void openDeveloperPage()
	{
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://developer?id=Sample+Developer")));
		}
		catch (Exception e) { // In case no Market App is installed
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
		}
	}

	/**
	 * Opens the app's home page; exceptions are swallowed.
	 */
	protected void openWebsite()
	{
		try
		{
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.setData(Uri.parse("http://www.callscreen.example/"));
			startActivity(myIntent);
		}
		catch (Exception e) {
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run first, because the item builders and the adapter take their context from
		// getHostContext.
		setContext(inflater.getContext());
		View mAboutFragmentLayout = inflater.inflate(R.layout.preferences_main, container, false);

		ArrayList items = buildAllMenuItems();
		ListView optionsList = (ListView) mAboutFragmentLayout.findViewById(R.id.ListViewContacts);
		adapter = new ActionListAdapter(getHostContext(), items);
		optionsList.setAdapter(adapter);
		// The fragment itself handles row taps through onItemClick.
		optionsList.setOnItemClickListener(this);

		TextView title = (TextView) mAboutFragmentLayout.findViewById(R.id.contactTitle);
		title.setText(getString(R.string.app_name));

		TextView versionTextView = (TextView) mAboutFragmentLayout.findViewById(R.id.versionTextView);

		// Shows "v" followed by the installed versionName, so versionName 3.2 gives v3.2; if the
		// package lookup fails, the label is left empty.
		try {
			versionTextView.setText("v" + getHostContext().getPackageManager().getPackageInfo(getHostContext().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			versionTextView.setText("");
		}

		return mAboutFragmentLayout;
	}

	/**
	 * Reads the action code from the tapped row through the adapter bound to the list. Each case
	 * logs CAT_PREFERENCES / ACTION_BUTTON with a short label. It then either sets intent for an
	 * in-app screen or calls a helper that starts its own activity. A single startActivity at the
	 * end launches the chosen screen, and a code that matches no case does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int action = ((LabeledIconItem) ((ActionListAdapter) parent.getAdapter()).getItem(position)).getAction();

		Intent intent = null;
		// Example: tapping the backup row yields 10, which logs "backup" and sets intent to
		// BackupBackupActivity.
		switch (action) {
			case 0:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"usage");
				intent = new Intent(getHostContext(), PreferencesUsage.class);
				break;
			case 1:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"display");
				intent = new Intent(getHostContext(), PreferencesDisplay.class);
				break;
			case 2:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"facebook");
				intent = new Intent(getHostContext(), PreferencesFacebook.class);
				break;
			case 3:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"topbar");
				intent = new Intent(getHostContext(), PreferencesTopBar.class);
				break;
			case 4:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"tts");
				intent = new Intent(getHostContext(), PreferencesTTS.class);
				break;
			case 5:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"video");
				intent = new Intent(getHostContext(), PreferencesVideo.class);
				break;
			case 6:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"misc");
				intent = new Intent(getHostContext(), PreferencesMisc.class);
				break;
			case 7:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"design");
				intent = new Intent(getHostContext(), PreferencesDesign.class);
				break;
			case 8:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"string");
				intent = new Intent(getHostContext(), PreferencesString.class);
				break;
			case 9:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"power");
				// The toggle shows its own toast and refreshes the list, so intent stays null.
				togglePowerState();
				break;
			case 10:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"backup");
				intent = new Intent(getHostContext(), BackupBackupActivity.class);
				break;
			case 11:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"restore");
				intent = new Intent(getHostContext(), BackupRestoreActivity.class);
				break;
			case 12:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"translate");
				openTranslate();
				break;
			case 13:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"changelog");
				intent = new Intent(getHostContext(), ChangelogActivity.class);
				break;
			case 14:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"contact");
				// Uses the helper instead of intent, so nothing more is launched at the end.
				openFeedback();

				break;
			case 15:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES", "ACTION_BUTTON",
						"tutorial");
				intent = new Intent(getHostContext(), IntroActivity.class);
				break;
			case 16:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES",
						"ACTION_BUTTON", "website");

				openWebsite();

				break;
			case 17:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES",
						"ACTION_BUTTON", "playstore");
						openDeveloperPage();
				break;
			case 18:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES",
						"ACTION_BUTTON", "rate");
				openRateComments();
				break;
			case 19:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES",
						"ACTION_BUTTON", "cannedResponses");

				intent = new Intent(getHostContext(), PreferencesCannedResponses.class);
				break;
			case 20:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES",
						"ACTION_BUTTON", "youtube");
				openYoutube();
				break;
			case 21:


				Analytics.trackEvent(getHostContext(), "CAT_PREFERENCES",
						"ACTION_BUTTON", "share");
				shareApp();
				break;
		}
		// intent is null for the power, link, share, rating and feedback codes, whose work is
		// already done.
		if (intent != null)
			startActivity(intent);
	}
}

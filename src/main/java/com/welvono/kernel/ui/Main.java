/*
 * Runs the app's start screen: it starts page tracking, paints the background, loads contacts on a
 * worker thread, builds the menu list and may open the changelog dialog. Dialogs are managed by
 * id: 0 is the changelog and inventory tabs, 1 is backup and 2 is restore. onCreateDialog builds
 * each dialog once, and onPrepareDialog runs before every show and starts the backup or restore. A
 * file picked in a child activity with request code 5 is kept in pendingExtras and then opens
 * dialog 2, which hands it to BackupService. Tracking started in onCreate is stopped in onDestroy.
 */
package com.welvono.kernel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.welvono.kernel.bean.MissedCall;
import com.welvono.kernel.service.BackupService;
import com.welvono.kernel.service.BitmapService;
import com.welvono.kernel.service.MissedCallService;
import com.welvono.kernel.service.TrackerService;
import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.tools.Tool;
import com.welvono.kernel.ui.mainMenu.MainMenuArrayAdapter;
import com.welvono.kernel.ui.mainMenu.MenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class Main extends Activity {

	private boolean menuBuilt = false;
	/**
	 * Replaced by a new list on every buildMenu call; holds MenuItem objects in display order.
	 */
	protected ArrayList menuItems = new ArrayList();
	
	private Bundle pendingBundle;
	CheckBox showOnStartupBox;
	/**
	 * Read only when dialog 0 is first built, because showDialog later reuses the cached dialog,
	 * so a new value no longer switches tabs after that.
	 */
	private boolean showChangelogTab;
	private MainMenuArrayAdapter menuAdapter;
	/**
	 * Extras of the last picked restore file, set just before showDialog(2).
	 */
	private Bundle pendingExtras;
	
	private final View.OnClickListener dialogButtonListener = new DialogButtonListener(this);

	/**
	 * False selects the changelog tab, which is also the default first tab.
	 */
	void openChangelog() {
		showChangelog(false);
	}
	
	@Override
    protected void onDestroy(){
		super.onDestroy();
		TrackerService.getInstance().stop();
	}
	
	private final AdapterView.OnItemClickListener menuItemClickListener = new MenuItemClickListener(this);

	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Any id other than 0, 1 or 2 yields a null dialog.
		switch (id) {
		case 0:
			dialog = createChangelogDialog();
			break;
		case 1:
			dialog = BackupService.getInstance().createBackupDialog(this);
			break;
		case 2:
			// Copied when the restore dialog is first built and again in onPrepareDialog, which
			// reads pendingBundle on every show.
			pendingBundle=pendingExtras;
			dialog = BackupService.getInstance().createRestoreDialog(this);
			break;
		}
		
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every show, so each time the backup or restore dialog appears a new backup
		// or restore is started; the changelog needs no preparation.
		switch (id) {
		case 0:
			break;
		case 1:
			BackupService.getInstance().startBackup();
			break;
		case 2:
			pendingBundle=pendingExtras;
			BackupService.getInstance().startRestore(pendingBundle);
			break;
		}
	}

	/**
	 * Returns -1 when the package lookup throws; onCreate then sees a differing version unless the
	 * stored changeLogVersion is also -1.
	 */
	final int getVersionCode() {
		int versionCode = -1;
		PackageManager pm = getPackageManager();
		try {
			versionCode = pm.getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (Exception e) {

		}

		return versionCode;
	}
	
	/**
	 * Builds two tabs, index 0 the changelog text and index 1 the inventory, plus an OK button, a
	 * close image, a show-on-startup checkbox and the application title from Tool.
	 */
	private Dialog createChangelogDialog(){
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.changelogdialog);

		TabHost tabHost = (TabHost) dialog.findViewById(R.id.tabhost);
		tabHost.setup();
		TabSpec spec;
		
		// ////////////////////////////////////////////////////////////////////////////////////
		// Changelog
		// ////////////////////////////////////////////////////////////////////////////////////

		spec = tabHost.newTabSpec("First Tab");
		spec.setIndicator(getString(R.string.changelog), getResources()
				.getDrawable(R.drawable.changelog));
		spec.setContent(R.id.ChangelogInventoryBox);
		tabHost.addTab(spec);

		// ////////////////////////////////////////////////////////////////////////////////////
		// Inventory
		// ////////////////////////////////////////////////////////////////////////////////////

		spec = tabHost.newTabSpec("Second Tab");
		spec.setIndicator(getString(R.string.inventory), getResources()
				.getDrawable(R.drawable.a23));
		spec.setContent(R.id.InventoryScrollView);
		tabHost.addTab(spec);

		// ////////////////////////////////////////////////////////////////////////////////////
		// Remplissage
		// ////////////////////////////////////////////////////////////////////////////////////

		TextView header = (TextView) dialog.findViewById(R.id.TextViewHeader);
		header.setText(getString(R.string.changelogdialoginventory));

		Button buttondOkay = (Button) dialog.findViewById(R.id.OkButton);
		buttondOkay.setOnClickListener(dialogButtonListener);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		
		ImageButton closeChangelog = (ImageButton) dialog.findViewById(R.id.closeChangelog);
		closeChangelog.setOnClickListener(new DialogImageButtonListener(this));

		showOnStartupBox = ((CheckBox) dialog
				.findViewById(R.id.checkBoxShowOnStartup));
		// Defaults to checked, which matches onCreate showing the dialog when the key is absent.
		showOnStartupBox.setChecked((prefs.getBoolean("showOnStartup", true)));
		AssetManager assets = getAssets();
		String changeLog = "";
		// On IOException the text stays empty and the dialog still opens.
		try {
			InputStream is = assets.open("changelog.txt");
			changeLog = Tool.readStream(is);
			is.close();
		} catch (IOException e) {
			LOG.logException("erreur sur lecture de changelog", e);
		}

		TextView tvChangeLog = (TextView) dialog
				.findViewById(R.id.changelogContent);

		// Removes carriage returns, so a file with CRLF endings shows one break per line.
		tvChangeLog.setText(changeLog.replaceAll("\r", ""));

		dialog.setTitle(Tool.getApplicationTitle(this));
		
		// Must follow both addTab calls, since index 1 exists only once the inventory tab is
		// added.
		if (this.showChangelogTab) tabHost.setCurrentTab(1);
		
		return dialog;
	}
	
	/**
	 * Stores the tab choice before showDialog, because createChangelogDialog reads it while
	 * building.
	 */
	final void showChangelog(boolean inventoryTab){
		this.showChangelogTab=inventoryTab;
		showDialog(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode){
		case 0: //retour de la page de choix de théme
			// data is used without a null check, so a RESULT_OK return must carry an intent.
			if (resultCode == Activity.RESULT_OK){
				String selectedTheme = data.getStringExtra("pTheme");
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
				editor.putString("pTheme", selectedTheme);
				editor.commit();
			}
			break;
		case 5:
			if (resultCode == Activity.RESULT_OK){
				Intent intent = data;
				// Only results with file_path start a restore; the extras are kept for
				// onPrepareDialog, which runs inside showDialog(2).
				if (intent.hasExtra("file_path")) {
					pendingExtras=intent.getExtras();
					showDialog(2);
				}
			}			
            break;
		}
	}

	/**
	 * Construction du menu principal.
	 */
	final protected void buildMenu(){
		// Adds items in display order, each with an integer code from 0 for status to 13 for
		// backup, then sets a new adapter and the click listener on each call.
		LOG.debug("buildMenu");
		menuItems = new ArrayList();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		LOG.debug("needWork");
		LOG.debug("preview");
		MenuItem i6 = new MenuItem(getString(R.string.preview), getResources().getDrawable(R.drawable.apercu), getString(R.string.previewDesc), 8);
		menuItems.add(i6);
		
		LOG.debug("edit");
		MenuItem i8 = new MenuItem(getString(R.string.edit_image), getResources().getDrawable(R.drawable.edition), getString(R.string.editDesc), 4);
		menuItems.add(i8);
		
		// Shown only when Tool reports a registered free install.
		if (Tool.isRegisteredFree(this))
		{
			MenuItem iMail = new MenuItem(getString(R.string.getMail), getResources().getDrawable(R.drawable.mail), getString(R.string.getMailDesc), 5);
			menuItems.add(iMail);
		}

		// Needs an SDK level above 3 and is hidden for the two distribution variants that Tool
		// checks.
		if (Tool.getSdkVersion()>3 && !Tool.isAmazonVersion(this) && !Tool.isOrangeVersion(this))
		{
			LOG.debug("theme");
			MenuItem i14 = new MenuItem(getString(R.string.theme), getResources().getDrawable(R.drawable.theme), getString(R.string.themeDescription), 11);
			menuItems.add(i14);
		}
		
		
			LOG.debug("facebook");
			//Facebook
			MenuItem iFacebook = new MenuItem(getString(R.string.facebookFeedback), getResources().getDrawable(R.drawable.facebook), getString(R.string.facebookFeedbackDesc), 10);
			menuItems.add(iFacebook);

			LOG.debug("settings");
		MenuItem i2 = new MenuItem(getString(R.string.settings), getResources().getDrawable(R.drawable.settings), getString(R.string.settingsDesc), 2);
		menuItems.add(i2);
		
		LOG.debug("Recommend");
		MenuItem i25 = new MenuItem(getString(R.string.recommendApplication), getResources().getDrawable(R.drawable.recommend), getString(R.string.recommendApplicationDesc), 12);
		menuItems.add(i25);
			
		LOG.debug("backup");
		MenuItem iBackup = new MenuItem(getString(R.string.backup), getResources().getDrawable(R.drawable.backup), getString(R.string.backupDesc), 13);
		menuItems.add(iBackup);
		
		
		LOG.debug("status");
		MenuItem iX;
		// The icon and description follow pRunOnStartup, read with a default of true.
		if (prefs.getBoolean("pRunOnStartup", true)){
			iX = new MenuItem(getString(R.string.status), getResources().getDrawable(R.drawable.actif), getString(R.string.statusEnableDesc), 0);
		}
		else {
			iX = new MenuItem(getString(R.string.status), getResources().getDrawable(R.drawable.inactif), getString(R.string.statusDisableDesc), 0);		
		}
		menuItems.add(iX);
		
		
		MenuItem i4 = new MenuItem(getString(R.string.changelog), getResources().getDrawable(R.drawable.find), getString(R.string.shortChangelog), 3);		
		menuItems.add(i4);
		
		LOG.debug("website");
		MenuItem iWebsite = new MenuItem(getString(R.string.website), getResources().getDrawable(R.drawable.website), getString(R.string.websiteDescription), 9);
		menuItems.add(iWebsite);		

		LOG.debug("translate");
		MenuItem iTranslate = new MenuItem(getString(R.string.translateApplication), getResources().getDrawable(R.drawable.find), getString(R.string.translateApplicationDesc), 6);		
		menuItems.add(iTranslate);
		
		LOG.debug("bug report");
		MenuItem bugReport = new MenuItem(getString(R.string.bugReport), getResources().getDrawable(R.drawable.recommend), getString(R.string.bugReportDescription), 7);
		menuItems.add(bugReport);
		
		menuAdapter = new MainMenuArrayAdapter(this, menuItems);
		ListView lv = (ListView) findViewById(R.id.MenuListView);
		lv.setAdapter(menuAdapter);
		lv.setOnItemClickListener(menuItemClickListener);
		
		LOG.debug("finBuildMenu");
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.debug("specificOnCreate");
		LOG.debug("analytics");
		// Tracking starts here and is stopped in onDestroy.
		TrackerService.getInstance().startTracking(this);
		TrackerService.getInstance();
		TrackerService.trackPage("/");
		TrackerService.getInstance().dispatch();

		LOG.debug("onCreate");


		setContentView(R.layout.main);
		

		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		//Application du fond
		FrameLayout wallPapersLayout = (FrameLayout) findViewById(R.id.mainLayout);
		// pOldUi defaults to false, so the blurred wallpaper is the usual background.
		if (prefs.getBoolean("pOldUi", false)){
			wallPapersLayout.setBackgroundColor(Color.WHITE);
		}
		else {
			Bitmap image = ((BitmapDrawable)getResources().getDrawable(R.drawable.wallpaper)).getBitmap();
			
			BitmapService bs = BitmapService.getInstance();
			wallPapersLayout.setBackgroundDrawable(bs.createBlurredBackground(image, this));			
			
			AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
			// Fades the background in over 1000 ms, and fillAfter keeps it fully opaque
			// afterwards.
			alpha.setDuration(1000);
			alpha.setFillAfter(true); // Tell it to persist after the animation ends
			wallPapersLayout.startAnimation(alpha);
		}		

		TopBar tb = (TopBar) findViewById(R.id.TopBar);
		tb.refresh();
		
		LOG.debug("Recupere les contacts \ufffda peut servir");
		
		// Contacts load on a separate thread so onCreate is not blocked.
		ContactsLoader contactsLoader=new ContactsLoader(this);
		Thread contactsLoaderThread=new Thread(contactsLoader);
		contactsLoaderThread.start();
		
		LOG.debug("DANS LA VERSION PAYANTE ON SIGNALE LA PRESENCE DE LA VERSION GRATUITE");
		// Only in the non-free build: if the other package is installed and enabled, a long toast
		// is shown; a missing package throws and is only logged.
		if (!Tool.isFreeVersion(this)){			
			try {
				ApplicationInfo ai=this.getPackageManager().getApplicationInfo("com.renvalix.fscifree", 0 );
				if (ai.enabled) Toast.makeText(this, getString(R.string.freeVersionProhibited), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				LOG.error("erreur pour savoir si la version gratuite est install\ufffde");
			}
			
		}
		
		// The menu is built before the changelog may open, so the list is already in place behind
		// the dialog.
		buildMenu();
		
		if (!Tool.isKernelVersion(this)){
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			boolean showOnStartup = prefs.getBoolean("showOnStartup", true);
			boolean needUpgradeTab = false;

			// Worked case: a stored 12 with a current 13 forces the dialog open on the inventory
			// tab even when showOnStartup is false; a missing key reads as -1 and leaves the
			// preference in charge.
			int changeLogVersion = prefs.getInt("changeLogVersion", -1);

			if (changeLogVersion != -1 && changeLogVersion != getVersionCode()) {
				needUpgradeTab = true;
				showOnStartup = true;
			}

			if (showOnStartup)
				showChangelog(needUpgradeTab);
		}
		
		if (Tool.isKernelVersion(this)){
			MissedCall[] missedCalls = MissedCallService.getInstance().getMissedCalls(this, true);
			if (missedCalls==null || missedCalls.length <=0) {
				MissedCall sampleCalls[]={
						new MissedCall("123456789", new Date()),
						new MissedCall("123", new Date()),
						new MissedCall("987654321", new Date()),
						new MissedCall("321", new Date())
				};
			}
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Written only when the key is absent, so a later user choice is never overwritten by
		// Tool.isLegacyDevice.
		if (!prefs.contains("bUseAlternateAnswerMethod")){
			SharedPreferences.Editor editor  = prefs.edit();
			editor.putBoolean("bUseAlternateAnswerMethod", Tool.isLegacyDevice());
			editor.commit();
		}
		
	}
	
	@Override
	public void onResume(){		
		super.onResume();
		// Refreshes the top bar on every return; any exception is swallowed so a failing refresh
		// does not stop onResume.
		try {
			TopBar tb = (TopBar) findViewById(R.id.TopBar);
			if (tb!=null) tb.refresh();
		} catch (Exception e) {
		}
	}

}

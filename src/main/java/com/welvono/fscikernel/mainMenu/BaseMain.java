/*
 * Abstract main-menu activity: onCreate runs the subclass's initialize, may start PayPal on beta
 * builds and analytics, inflates the layout, shows the version, may open dialog 4, builds the menu
 * and starts background initialization on a new thread. refreshMenu rebuilds the item list and its
 * adapter, and it runs again on every resume so that stored preferences show up. Taps on items go
 * to an ItemClickHandler, and the static helpers below take the activity as an argument.
 * Subclasses supply the destination of the first item, the analytics account and any custom setup.
 */
package com.welvono.fscikernel.mainMenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.welvono.fscikernel.R;
import com.welvono.fscikernel.service.FSCIService;
import com.welvono.fscikernel.ui.Settings;
import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;
import com.paypal.android.MEP.PayPal;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseMain extends Activity {

	/**
	 * Shared by every instance; onCreate only creates it while it is null and the build is beta,
	 * so on other builds it stays null.
	 */
	public static PayPal payPal = null;

	// Entries of the menu
	protected ArrayList menuItems = new ArrayList();
	
	// Reference to the current activity (for invoke static methodes)
	protected Activity activity;

	// Flag to show an extra first menu item
	protected boolean showExtraItem = false;
	
	// Menu adapter for custon list
	private MainMenuArrayAdapter menuAdapter;

	// Listener of our menu
	private OnItemClickListener itemClickListener = new ItemClickHandler(this);
	
	// The analytics tracker object
	private GoogleAnalyticsTracker tracker = null;
		

	/**
	 * Reserved for application customization
	 */
	protected abstract void initialize();

	/**
	 * Destination pointed by the first item of the menu
	 * @return
	 */
	protected abstract Class getNextActivityClass();
	
	/**
	 * Analytics account for tracker
	 * @return
	 */
	protected abstract String getAnalyticsAccount();




	/* Access controled launch of next activity */
	protected final void launchIfAllowed(){
		// Tool.isTimeValid decides access: when it fails, the user sees the expiry message and no
		// activity starts; otherwise the class from the subclass's getNextActivityClass is
		// launched.
		if (!Tool.isTimeValid()){
			Toast t = Toast.makeText(this, this.getString(R.string.err_timeExpired), Toast.LENGTH_LONG);
			t.show();
		} else {
			Intent intent = new Intent(getApplicationContext(), getNextActivityClass());
			startActivity(intent);
		}
	}
	
	
	
	
	/**
	 * Main dialog to choose between three supported services
	 */
	protected final void showServiceDialog() {		
		final FSCIService service = FSCIService.getInstance(this);
		
		// Each label's position is the index the dialog hands to ServiceChoiceListener (phone 0,
		// mail 1, text 2), so that listener's handling of each index must follow this order.
		final CharSequence[] items = {this.getString(R.string.service_phone),
		                              this.getString(R.string.service_mail),
		                              this.getString(R.string.service_text)	                              ,};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.mainMenu_firstLine));
		builder.setItems(items, new ServiceChoiceListener(this,service));
		
		AlertDialog alert = builder.create();
		alert.show();
		
	}

	

	
	/** Show the homepage of the app */
	protected final void openHomepage() {
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.welvono.com/"));
		startActivity(browserIntent);
	}
	
	
	
	
	
	/** Open the translation page to improve the app */
	protected final void openTranslationPage() {
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.welvono.com/Translate"));
		startActivity(browserIntent);
	}
	

	/** Initialize ListMenu items */
	protected final void refreshMenu() {
		// A fresh list on each call keeps entries from piling up, since refreshMenu runs from both
		// onCreate and onResume.
		menuItems = new ArrayList();		
		SharedPreferences currentPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Launch if allowed (specific)
		if (showExtraItem){
			// The optional extra entry has the same title, text and final value 8 as the next
			// entry and differs from it only in icon.
			menuItems.add(new MenuItem(	getString(R.string.mainMenu_firstLine),
										getResources().getDrawable(R.drawable.ic_contact_counter),
										getString(R.string.mainMenu_firstLineText),
										8));			
		}
		
		// Launch if allowed
		menuItems.add(new MenuItem(getString(R.string.mainMenu_firstLine),
					 			   getResources().getDrawable(R.drawable.first_line),
					 			   getString(R.string.mainMenu_firstLineText),
					 			   8));
			
	
		// Service choice
		menuItems.add(new MenuItem(getString(R.string.mainMenu_command),
								   getResources().getDrawable(R.drawable.service),
								   getString(R.string.mainMenu_commandText),
								   4));			
		
		// Only beta builds get this entry, so the positions of the items after it differ between
		// beta and release builds.
		if (Tool.isBetaVersion(this)){
			menuItems.add(new MenuItem(getString(R.string.mainMenu_autoLaunch),
									   getResources().getDrawable(R.drawable.properties),
									   getString(R.string.mainMenu_autoLaunchText),
									   5));
		}
		

		// Show help
		menuItems.add(new MenuItem(getString(R.string.mainMenu_help),
				                   getResources().getDrawable(R.drawable.questionmark),
								   getString(R.string.mainMenu_helpText),
								   2));					   	
		
		
		// Provide disable mode
		MenuItem runOnStartup = null;
		// The key defaults to true. When it is enabled the entry shows a red icon with the disable
		// text; when it is disabled it shows a green icon with the enable text, as read at the
		// latest refreshMenu call.
		if (currentPrefs.getBoolean("pRunOnStartup", true)){
			runOnStartup = new MenuItem(getString(R.string.mainMenu_onStartup),
									   getResources().getDrawable(R.drawable.red_point),
									   getString(R.string.mainMenu_onStartupTextDisable),
									   0);
		} else {
			runOnStartup = new MenuItem(getString(R.string.mainMenu_onStartup),
					   getResources().getDrawable(R.drawable.green_point),
					   getString(R.string.mainMenu_onStartupTextEnable),
					   0);	
		}		
		menuItems.add(runOnStartup);
		
		

		
		// Provide translation link 
		menuItems.add(new MenuItem(getString(R.string.mainMenu_translatePage),
			                       getResources().getDrawable(R.drawable.pencil),
								   getString(R.string.mainMenu_translatePageText),
								   9));					   	
		
		
		// Provide homepage link
		menuItems.add(new MenuItem(getString(R.string.mainMenu_homepage),
			                       getResources().getDrawable(R.drawable.pencil),
								   getString(R.string.mainMenu_homepageText),
								   6));					   	
		
		

		// Provide contact link
		menuItems.add(new MenuItem(getString(R.string.mainMenu_faq),
					               getResources().getDrawable(R.drawable.contact),
								   getString(R.string.mainMenu_faqText),
								   7));			
		
		
		
		// Provide quit link 
		menuItems.add(new MenuItem(getString(R.string.mainMenu_quit),
			                       getResources().getDrawable(R.drawable.leave),
								   "",
								   1));
		
		
		
        // Rebinding the adapter and listener needs the main_menu layout in place, so refreshMenu
        // must run after setContentView or findViewById returns null.
        menuAdapter = new MainMenuArrayAdapter(this, menuItems);
        ListView list = (ListView) findViewById(R.id.mainMenu_listMenu);
        list.setAdapter(menuAdapter);
		list.setOnItemClickListener(itemClickListener);
	}

	
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before initialize so subclass code can already use the activity field.
		activity = this;
		Log.init(getApplicationContext());

		// Custom class initializations
		initialize();

		if (payPal == null && Tool.isBetaVersion(activity)){
			// Creation PayPal
			payPal = PayPal.initWithAppID(this, "YOUR_PAYPAL_APP_ID", 1);
		}
		
		SharedPreferences currentPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Initialize the analytics tracker
		if (currentPrefs.getBoolean("allowAnalytics", true)){
			// Starts with the subclass's account and a dispatch period of 60, records a view of
			// "/" and sends it at once.
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.start(getAnalyticsAccount(), 60, this);
			tracker.trackPageView("/");
			tracker.dispatch();
			
			try{
				// run is called directly on this thread rather than on a new one, and any
				// exception is dropped so that startup continues.
				StartupAnalyticsTask runTask = new StartupAnalyticsTask(this);
				runTask.run();
			} catch (Exception e){}
		}
		
		
		super.onCreate(savedInstanceState);
		// The layout must be set before the version field and the menu list are looked up below.
		setContentView(R.layout.main_menu);

		// Display the current version
		String version = null;
		Context context = getApplicationContext();
		PackageManager packageManager = context.getPackageManager();
		// Falls back to "?" when the package's own info cannot be read.
		try {
		    PackageInfo packageInfo = packageManager.getPackageInfo(
		            context.getPackageName(), 0);
		    version = packageInfo.versionName;
		} catch (NameNotFoundException e) {
		    Log.exception("impossible de recupere sa propre version", e);
		    version = "?";
		}

		TextView versionField = (TextView) findViewById(R.id.mainMenu_version);

		if (Tool.isBetaVersion(this))
			versionField.setText(getString(R.string.mainMenu_versionBeta) + " " + version);
		else
			versionField.setText(getString(R.string.mainMenu_version) + " " + version);

		
		// showOnStartup defaults to true; dialog id 4 is the same one showInformationDialog opens.
		if (currentPrefs.getBoolean("showOnStartup", true)){
			this.showDialog(4);
		}
		
		refreshMenu();

		//////// BACKGOUND INITIALIZATION ////////
		BackgroundInitTask runTask = new BackgroundInitTask(this);
		// Runs on its own thread, which is never joined, so onCreate returns without waiting for
		// it.
		new Thread(runTask).start();


		
		// Warn the user that the free version is still enabled
		if (!Tool.isFreeVersion(activity)){
			try {
				// Nothing is done if the free version is not installed
				ApplicationInfo appInfo = getPackageManager().getApplicationInfo("com.renvalix.fscifree", 0);

				// The warning appears only while the installed free package is still enabled; a
				// missing package makes getApplicationInfo throw, and the catch below swallows
				// that.
				if (appInfo.enabled){
					Toast t = Toast.makeText(this, getString(R.string.err_freeNotDisabled), Toast.LENGTH_LONG);
					t.show();
				}
			} catch (Exception e){}
		}


	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// tracker is null when analytics was off at creation, so the stop is skipped.
		if (tracker != null){
			tracker.stop();
		}
	}

	
	
	
	@Override
	protected void onResume() {
		// Rebuilding here shows preference changes made elsewhere, such as the run-on-startup
		// label.
		super.onResume();
		refreshMenu();
	}
	
	public final void trackPage(String pageName){
		// Does nothing when analytics was disabled at creation.
		if (tracker != null){		
			tracker.trackPageView(pageName);
		}
	}
	
	/** Switch the "run on startup" preference */
	static void toggleRunOnStartup(BaseMain main) {
		SharedPreferences currentPrefs = PreferenceManager.getDefaultSharedPreferences(main.getApplicationContext());
		SharedPreferences.Editor editor = currentPrefs.edit();
		// Reads with the same default of true that refreshMenu uses, so the first toggle on a
		// fresh install stores false; commit writes synchronously.
		editor.putBoolean("pRunOnStartup", !currentPrefs.getBoolean("pRunOnStartup", true));
		editor.commit();
	}
	
	/** Send a feedback mail with the log file attached */
	static void sendFeedbackMail(BaseMain main) {
		Log.trace();
		Intent intent = new Intent("android.intent.action.SEND");
		// The message/rfc822 type lets mail apps answer the chooser.
		intent.setType("message/rfc822");
		intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example"});
		PackageManager packageManager = main.getApplicationContext().getPackageManager();
		String version;
		try {
			version = packageManager.getPackageInfo(main.getApplicationContext().getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			Log.exception("impossible de recupere sa propre version", e);
			version = "?";
		}
		// The subject joins the beta or release version label, the versionName (or "?"), the SDK
		// level and the device model.
		intent.putExtra("android.intent.extra.SUBJECT",
				(Tool.isBetaVersion(main) ? main.getString(R.string.mainMenu_versionBeta) : main.getString(R.string.mainMenu_version))
				+ "-" + version + " (" + Build.VERSION.SDK + "/" + Build.MODEL + ")");
		File logFile = Tool.getLogFile();
		try {
			// If attaching the log file throws, the trace is printed and the mail is still offered
			// without the attachment.
			intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(logFile));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A failure to start the chooser is logged and printed instead of being propagated.
			main.startActivity(Intent.createChooser(intent, main.getString(R.string.mainMenu_faq)));
		} catch (Exception e) {
			Log.error("Erreur");
			e.printStackTrace();
		}
	}
	
	/** Show the information dialog */
	static void showInformationDialog(BaseMain main) {
		main.showDialog(4);
	}
	
	/** Open the settings screen */
	static void openSettings(BaseMain main) {
		main.startActivity(new Intent(main.getApplicationContext(), Settings.class));
	}

}

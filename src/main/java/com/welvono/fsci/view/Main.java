/*
 * Home screen whose tiles and text entries open settings screens, a preview picker, sync and
 * upgrade screens, the about dialog, the intro pager, and web or store pages. RoboGuice fills the
 * view fields from the main layout during super.onCreate, and onCreate then attaches the listener
 * fields, several of which are shared by more than one view. The options menu offers search,
 * backup, restore and a toggle of the pRunOnStartup preference. Backup and restore use managed
 * dialogs 1 and 2 built by DialogFactory. The restore dialog uses extras that onActivityResult
 * stores for request 5 before calling showDialog(2).
 */
package com.welvono.fsci.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockActivity;
import com.renvalix.fsci.R;
import com.welvono.fsci.controller.tools.DialogFactory;
import com.welvono.fsci.controller.tools.sync.SyncManager;
import com.welvono.fsci.controller.util.FileHelper;
import com.welvono.fsci.view.contactlist.ContactListActivity;
import com.welvono.fsci.view.facebook.FacebookWizardActivity;
import com.welvono.fsci.view.fullversion.GetFullActivity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.main)
public class Main extends RoboSherlockActivity {

    /**
     * These fields are filled by RoboGuice from R.layout.main during super.onCreate and are null
     * before that.
     */
    @InjectView(R.id.contact) FrameLayout contactLayout;
    @InjectView(R.id.customize) FrameLayout customizeLayout;
    @InjectView(R.id.facebook) FrameLayout facebookLayout;
    @InjectView(R.id.help) FrameLayout helpLayout;
    @InjectView(R.id.app) FrameLayout appLayout;
    @InjectView(R.id.contacts) TextView contactsText;
    @InjectView(R.id.get_theme) TextView getThemeText;
    @InjectView(R.id.settings) TextView settingsText;
    @InjectView(R.id.preview) TextView previewText;
    @InjectView(R.id.setup_sync) TextView setupSyncText;
    @InjectView(R.id.run_sync) TextView runSyncText;
    @InjectView(R.id.help_contact) TextView helpContactText;
    @InjectView(R.id.help_about) TextView helpAboutText;
    @InjectView(R.id.help_changelog) TextView helpChangelogText;
    @InjectView(R.id.help_translate) TextView helpTranslateText;
    @InjectView(R.id.app_playstore) TextView appPlaystoreText;
    @InjectView(R.id.app_website) TextView appWebsiteText;
    @InjectView(R.id.app_unlock) TextView appUnlockText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first, because the injected views are null until it returns; the listener
        // fields are already set, since field initializers run at construction.
        super.onCreate(savedInstanceState);

        contactLayout.setOnClickListener(contactClickListener);
        contactsText.setOnClickListener(contactClickListener);
        previewText.setOnClickListener(previewClickListener);
        customizeLayout.setOnClickListener(customizeClickListener);
        getThemeText.setOnClickListener(customizeClickListener);
        settingsText.setOnClickListener(settingsClickListener);
        facebookLayout.setOnClickListener(facebookClickListener);
        setupSyncText.setOnClickListener(facebookClickListener);
        runSyncText.setOnClickListener(setupSyncClickListener);
        helpLayout.setOnClickListener(helpClickListener);
        helpAboutText.setOnClickListener(helpClickListener);
        helpContactText.setOnClickListener(helpContactClickListener);
        helpChangelogText.setOnClickListener(helpChangelogClickListener);
        helpTranslateText.setOnClickListener(helpTranslateClickListener);
        appLayout.setOnClickListener(appClickListener);
        appUnlockText.setOnClickListener(unlockClickListener);
        appPlaystoreText.setOnClickListener(appClickListener);
        appWebsiteText.setOnClickListener(websiteClickListener);

        // The unlock entry is hidden when FileHelper.isFullVersion returns false and stays visible
        // otherwise.
        if (!FileHelper.isFullVersion(this))
            appUnlockText.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 to 3 are the values onOptionsItemSelected switches on; search is always shown
        // in the action bar.
        menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.menu_search)).setIcon(R.drawable.ic_action_mag).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The power item's title follows the stored pRunOnStartup value: true, which is also the
        // default, shows the power-off label, and false shows the power-on label.
        if (isRunOnStartup())
            menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.menu_power_off)).setIcon(R.drawable.ic_action_power).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        else
            menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.menu_power_on)).setIcon(R.drawable.ic_action_power).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.backup)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.backupRestore)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        return true;
    }

    private boolean isRunOnStartup() {
        // Uses the same key and default as toggleRunOnStartup, so both read true when the key is
        // unset.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pRunOnStartup", true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case 0:
                Intent intent = new Intent(this, ContactListActivity.class);
                intent.putExtra("BUNDLE_SEARCH", true);
                this.startActivity(intent);
                return true;
            case 1:
                // Managed dialog 1 is built by onCreateDialog on the first call, and
                // onPrepareDialog runs before every showing.
                showDialog(1);
                return true;
            case 2:
                // The restore dialog appears later as dialog 2, and only when onActivityResult
                // gets request code 5 with a file_path extra.
                DialogFactory.chooseRestoreFile(this);
                return true;
            case 3:
                // The preference is flipped first, then the menu is invalidated so
                // onCreateOptionsMenu rebuilds it with the matching power title; for example, true
                // becomes false and the next build shows the power-on label.
                toggleRunOnStartup();
                invalidateOptionsMenu();
                return true;
            default:
                return false;
        }
    }

    /**
     * Reads the current value with default true and writes its negation, so an unset key becomes
     * false after the first toggle.
     */
    private void toggleRunOnStartup() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        boolean oldVal = prefs.getBoolean("pRunOnStartup", true);
        editor.putBoolean("pRunOnStartup", !oldVal);
        editor.commit();
    }

    /**
     * Filled in onActivityResult for request 5 just before showDialog(2). onCreateDialog and
     * onPrepareDialog copy it into dialogBundle.
     */
    private Bundle resultBundle;

    View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent launchPreferencesIntent = new Intent().setClass(
                    getApplicationContext(), ContactSettingsActivity.class);
            Main.this.startActivity(launchPreferencesIntent);
        }
    };

    View.OnClickListener customizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent launchPreferencesIntent = new Intent().setClass(
                    getApplicationContext(), DesignSettingsActivity.class);
            Main.this.startActivity(launchPreferencesIntent);
        }
    };

    View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent launchPreferencesIntent = new Intent().setClass(
                    getApplicationContext(), UsageSettingsActivity.class);
            // Passes isSettings true to UsageSettingsActivity, as the usage page in Intro does.
            launchPreferencesIntent.putExtra("isSettings", true);
            Main.this.startActivity(launchPreferencesIntent);
        }
    };

    View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPreviewDialog();
        }
    };

    /**
     * Shared by the Facebook tile and the setup-sync text.
     */
    View.OnClickListener facebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onFacebookClick();
        }
    };

    /**
     * Attached only to the run-sync text.
     */
    View.OnClickListener setupSyncClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSyncClick();
        }
    };

    View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AboutDialog(Main.this).show();
        }
    };

    View.OnClickListener helpContactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openFeedback();
        }
    };

    View.OnClickListener helpChangelogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openIntro(true);
        }
    };

    View.OnClickListener helpTranslateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openTranslationSite();
        }
    };

    /**
     * Shared by the app tile and the store entry.
     */
    View.OnClickListener appClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openDeveloperPage();
        }
    };


    View.OnClickListener websiteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openWebsite();
        }
    };

    View.OnClickListener unlockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openGetFull();
        }
    };

    public void openGetFull() {
        Intent intent = new Intent(Main.this, GetFullActivity.class);
        startActivity(intent);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 1:
                dialog = DialogFactory.createBackupDialog(this);
                break;
            case 2:
                // Hands the picked file's extras to the restore dialog. This assignment runs only
                // when dialog 2 is first created; onPrepareDialog repeats it on every show.
                dialogBundle = resultBundle;
                dialog = DialogFactory.createRestoreDialog(this);
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 1:
                // Runs before every showing of the backup dialog, not only the first.
                DialogFactory.prepareBackupDialog();
                break;
            case 2:
                // Copied again on each showing so that a repeated restore uses the extras from the
                // latest file pick, not those captured when the dialog was first built.
                dialogBundle = resultBundle;
                DialogFactory.prepareRestoreDialog(dialogBundle);
                break;
        }
    }

    private Bundle dialogBundle;

    /**
     * Branches on FileHelper.isFullVersion: true shows the upgrade prompt, and false opens the
     * Facebook wizard.
     */
    protected void onFacebookClick() {
        if (FileHelper.isFullVersion(this))
            showUpgradePrompt();
        else {
            Intent intent = new Intent(getApplicationContext(), FacebookWizardActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Uses the same test as onFacebookClick: true shows the upgrade prompt, and false calls
     * openGetFullWithText, which starts the SyncManager singleton's sync with this activity.
     */
    protected void onSyncClick() {
        if (FileHelper.isFullVersion(this))
            showUpgradePrompt();
        else
            openGetFullWithText();
    }

    private void openGetFullWithText() {
        SyncManager.getInstance().startSync(this);
    }

    /**
     * Sends the freeNoFacebook text as the "text" extra to GetFullActivity, whereas openGetFull
     * opens the same screen with no extra.
     */
    private void showUpgradePrompt() {
        Intent intent = new Intent(this, GetFullActivity.class);
        intent.putExtra("text", getText(R.string.freeNoFacebook));
        startActivity(intent);
    }

    protected void showPreviewDialog() {
        // Let the user pick which screen to preview
        CharSequence[] array = {
                getString(R.string.previewIncomingCall),
                getString(R.string.previewIncomingSMS),
                getString(R.string.previewMissedCall)
        };
        // Entries are indexed in array order; index 0, the incoming-call entry, starts
        // ContactInCallActivity with fSci.preview set to true.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.preview));
        alertDialog.setItems(array, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent i = new Intent(Main.this, ContactInCallActivity.class);
                        i.putExtra("fSci.preview", true);
                        Main.this.startActivity(i);
                        break;
                }
            }
        });
        alertDialog.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On RESULT_OK, the returned pTheme string is saved under the same preference key; any
            // other result leaves the stored theme unchanged.
            case 0:
                // Theme Selection
                if (resultCode == Activity.RESULT_OK) {
                    String theme = data.getStringExtra("pTheme");

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("pTheme", theme);
                    editor.commit();
                }

                break;
            case 5:
                // Both checks must pass, so a cancelled pick or a result without file_path shows
                // no dialog.
                if (resultCode == Activity.RESULT_OK && data.hasExtra("file_path")) {
                    resultBundle = data.getExtras();
                    showDialog(2);
                }
                break;
        }
    }

    protected void openWebsite() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.vendor.example/"));
        startActivity(intent);
    }

    protected void openTranslationSite() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.vendor.example/Translate"));
        startActivity(intent);
    }

    protected void openDeveloperPage() {
        try {
            // The store app's market scheme is tried first. If starting it throws, for instance
            // when no app handles that scheme, the same developer page is opened as a web address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Developer")));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
        }
    }

    /**
     * Records the installed version code under changeLogVersion before opening the intro; that is
     * -1 if the lookup failed. With changeLog true, the intro jumps to page index 3.
     */
    final void openIntro(boolean changeLog) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("changeLogVersion", getAppVersionCode());
        editor.commit();

        Intent intent = new Intent(this, Intro.class);
        if (changeLog)
            intent.putExtra("EXTRA_GO_TO", 3);
        startActivity(intent);

    }

    private int getAppVersionCode() {
        PackageManager manager = this.getPackageManager();
        // Returned unchanged if the package lookup throws, because the exception is swallowed.
        int versionCode = -1;
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);

            versionCode = info.versionCode;
        } catch (Exception e) {
        }

        return versionCode;
    }

    final void openFeedback() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.vendor.example/Feedback"));
        startActivity(intent);
    }
}

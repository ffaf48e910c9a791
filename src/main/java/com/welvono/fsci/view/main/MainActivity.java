/*
 * Runs the app's main screen. It builds the navigation drawer's entries, hands them to
 * NavigationDrawerFragment, and then reacts to each item id that the drawer reports back through
 * onNavigationDrawerItemSelected, either by swapping the content fragment or by starting another
 * screen. On a launcher start it also shows the intro, changelog and periodic comment prompts, and
 * it warns when both the free and full packages are installed. The fragment currently shown is
 * kept in contentFragment, and both the options menu and onContactSaved read it. The
 * "com.welvono.fsci.thememenu" action leads to the theme list, whether it arrives in a new intent
 * or, on a fresh start, in the starting one.
 */
package com.welvono.fsci.view.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.renvalix.fsci.R;
import com.iinmobi.adsdklib.AdSdk;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.controller.service.facebook.FacebookSyncService;
import com.welvono.fsci.controller.service.ServiceLauncher;
import com.welvono.fsci.controller.service.Settings2;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.view.backup.BackupBackupActivity;
import com.welvono.fsci.view.backup.BackupRestoreActivity;
import com.welvono.fsci.view.comment.CommentActivity;
import com.welvono.fsci.view.facebook.ContactAction;
import com.welvono.fsci.view.facebook.FacebookWizardFragment;
import com.welvono.fsci.view.intro.ChangelogActivity;
import com.welvono.fsci.view.intro.IntroActivity;
import com.welvono.fsci.view.main.contact.ContactListFragment;
import com.welvono.fsci.view.main.contact.ContactDetailActivity;
import com.welvono.fsci.view.main.contact.ContactListener;
import com.welvono.fsci.view.main.contact.MyFragment;
import com.welvono.fsci.view.main.group.GroupDetailActivity;
import com.welvono.fsci.view.main.group.GroupListFragment;
import com.welvono.fsci.view.main.navigationDrawer.NavigationDrawerFragment;
import com.welvono.fsci.view.main.navigationDrawer.NavigationDrawerCallbacks;
import com.welvono.fsci.view.main.navigationDrawer.NavigationDrawerItem;
import com.welvono.fsci.view.main.navigationDrawer.NavigationDrawerItemList;
import com.welvono.fsci.view.main.theme.ThemeListFragment;
import com.welvono.fsci.view.preferences.PreferencesMain;

/**
 * This is the app main activity, which is launched from
 * the app launcher page or the android phone menu.
 * This is the starting point.
 * Also hold the navigation drawer.
 */
public class MainActivity extends BaseActivity implements NavigationDrawerCallbacks, ContactListener, ContactAction {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment drawerFragment;

    /**
     * The current displayed fragment.
     */
    private MyFragment contentFragment;

    /**
     * Runs once per instance; relaunches through the "com.welvono.fsci.thememenu" action while
     * this activity exists arrive in onNewIntent instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize the ad SDK
        AdSdk.initSdk(this);
        // setContentView must come before findFragmentById, because the drawer fragment is
        // declared in this layout and setUp uses that fragment's already created list view.
        setContentView(R.layout.activity_main);
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);

        title = getTitle();

        // set up the drawer
        NavigationDrawerItemList navigationDrawerItems = new NavigationDrawerItemList();
        // Entries built from a string and true carry no id. The number in each five-argument entry
        // is the id that onNavigationDrawerItemSelected switches on. These ids do not follow list
        // order: for example, the changelog entry is last but has id 6.
        navigationDrawerItems.add(new NavigationDrawerItem(this, R.string.main_customize,true));
        navigationDrawerItems.add(new NavigationDrawerItem(this, 0, R.string.main_contact, false, R.drawable.ic_action_person_light));
        navigationDrawerItems.add(new NavigationDrawerItem(this, 1, R.string.main_contact_groups, false, R.drawable.ic_action_group));
        navigationDrawerItems.add(new NavigationDrawerItem(this, 3, R.string.main_themes, false, R.drawable.ic_action_brightness_high_light));
        navigationDrawerItems.add(new NavigationDrawerItem(this, R.string.facebook,true));
        navigationDrawerItems.add(new NavigationDrawerItem(this, 4, R.string.facebookWizard, false, R.drawable.action_facebook));
        navigationDrawerItems.add(new NavigationDrawerItem(this, 5, R.string.syncFacebook, false, R.drawable.action_facebook_sync));
        navigationDrawerItems.add(new NavigationDrawerItem(this, R.string.backup,true));
        navigationDrawerItems.add(new NavigationDrawerItem(this, 12, R.string.backupBackup, false, R.drawable.ic_action_save_light));
        navigationDrawerItems.add(new NavigationDrawerItem(this, 13, R.string.backupRestore, false, R.drawable.ic_action_load));

        navigationDrawerItems.add(new NavigationDrawerItem(this, R.string.main_misc,true));
        navigationDrawerItems.add(new NavigationDrawerItem(this, 2, R.string.settings, false, R.drawable.ic_action_settings));
        navigationDrawerItems.add(new NavigationDrawerItem(this, 11, R.string.main_help_share, false, R.drawable.ic_action_share));
        navigationDrawerItems.add(new NavigationDrawerItem(this, 7, R.string.main_help_rate, false, R.drawable.ic_action_rate));
        navigationDrawerItems.add(new NavigationDrawerItem(this, 8, R.string.main_app_playstore, false, R.drawable.ic_action_web_site));

        navigationDrawerItems.add(new NavigationDrawerItem(this, R.string.main_help,true));
        navigationDrawerItems.add(new NavigationDrawerItem(this, 10, R.string.main_help_tutorial, false, R.drawable.ic_action_help));
        navigationDrawerItems.add(new NavigationDrawerItem(this, 9, R.string.main_help_youtube, false, R.drawable.ic_action_youtube));
        navigationDrawerItems.add(new NavigationDrawerItem(this, 6, R.string.main_help_changelog, false, R.drawable.ic_action_about));

        // setUp reports a selection back through onNavigationDrawerItemSelected straight away.
        // After a recreation it sends the saved item's id; otherwise it sends
        // getDefaultDrawerPosition's value as the id. So the first content fragment is put in
        // place from inside this call.
        drawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout),
                navigationDrawerItems,
                getDefaultDrawerPosition());

        showStartupScreens();
        checkOtherVersionInstalled();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // Builds the same fragment that drawer id 3 shows.
            if(action.equals("com.welvono.fsci.thememenu")) {

                MyFragment themeFragment = new ThemeListFragment();
                showFragment(themeFragment);
            }
        }
    }

    /**
     * Shows the same toast in either case: a free build looks for the full package, and a full
     * build looks for the free one. Any exception from the package checks is swallowed, so startup
     * carries on.
     */
    private void checkOtherVersionInstalled(){
        try {
            if (AppUtils.isFreePackage(this)) {
                // Free version, check if the full version is also installed
                if (AppUtils.isPackageInstalled(this, "com.renvalix.fsci")) {
                    Toast.makeText(this, getString(R.string.twoVersion), Toast.LENGTH_LONG).show();
                }
            } else {
                // Full version, check if the free version is also installed
                if (AppUtils.isPackageInstalled(this, "com.renvalix.fscifree")) {
                    Toast.makeText(this, getString(R.string.twoVersion), Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            // Do not propagate exception
        }
    }

    /**
     * Runs only when the activity was started with ACTION_MAIN, so starts with other actions skip
     * both the prompts and the service launch. The usage counter read here is only incremented at
     * the end, so the very first launch sees 0 and gets the intro.
     */
    public void showStartupScreens(){
        // Show startup screens, check only if the activity has been open via android menu
        if(getIntent().getAction()!=null && getIntent().getAction().equals(Intent.ACTION_MAIN)){
            ServiceLauncher.start(this);
            int runCount=Settings2.getUsageNumber(this);
            if(runCount == 0){
                // First time
                startActivity(new Intent(this, IntroActivity.class));
            }else{
                // A stored changelog version of 0 suppresses the changelog. Otherwise the
                // changelog opens when the stored version is lower than the installed version
                // code, e.g. stored 12 against installed 14.
                int oldVersion = Settings2.getChangeLogVersion(this);

                if(oldVersion != 0){
                    if(Settings2.getChangeLogVersion(this)<AppUtils.getVersionCode(this)){
                        startActivity(new Intent(this, ChangelogActivity.class));
                    }
                }

                // This check is only reached when runCount is above 0, so the prompt comes on runs
                // 15, 30, 45 and so on, not on the first run even though 0 % 15 is 0.
                if (runCount%15 == 0){
                    if(Settings2.canDisplayComment(this)){
                        // Show comment dialog when no comment has been posted
                        Intent intent = new Intent(this, CommentActivity.class);
                        // 0 marks this automatic prompt; showComment passes 1 when the user picks
                        // the entry from the drawer.
                        intent.putExtra("EXTRA_MANUAL", 0);
                        startActivity(intent);
                    }
                }
            }
            Settings2.incrementUsageNumber(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The returned number goes through setUp straight to onNavigationDrawerItemSelected, so it
     * acts as an item id, not a list position: 3 opens the theme list and 0 the contact list. It
     * is not used when the drawer restores a saved selection.
     */
    protected int getDefaultDrawerPosition(){
        int position = 0;
        if(getIntent() != null) {
            if (getIntent().getAction() != null) {
                String action = getIntent().getAction();
                if(action.equals("com.welvono.fsci.thememenu")) {

                    position = 3;
                }
            }
        }
        return position;
    }

    @Override
    public void onNavigationDrawerItemSelected(int id) {
        // The cases are the item ids assigned in onCreate. Ids 0, 1, 3 and 4 replace the content
        // fragment. The other ids start activities, external intents or the sync and leave the
        // current content in place. On the free version, ids 4, 5, 12 and 13 only show a locked
        // message. Unknown ids do nothing.
        switch (id){
            case 0:
                MyFragment contactFragment = new ContactListFragment();
                showFragment(contactFragment);
                break;
            case 6:
                showChangelog();
                break;
            case 1:
                MyFragment groupFragment = new GroupListFragment();
                showFragment(groupFragment);
                break;
            case 3:
                MyFragment themeFragment = new ThemeListFragment();
                showFragment(themeFragment);
                break;
            case 4:
                if (AppUtils.isFreeVersion(this)) {
                    AppUtils.showFacebookLockedMessage(this);
                }
                else {
                    MyFragment fbFragment = new FacebookWizardFragment();
                    showFragment(fbFragment);
                }
                break;
            case 5:
                if (AppUtils.isFreeVersion(this)) {
                    AppUtils.showFacebookLockedMessage(this);
                }
                else {
                    // Starts the sync through the service's shared instance, with this activity as
                    // context; the content fragment is not changed.
                    FacebookSyncService.getInstance().runSync(this);
                }
                break;
            case 2:
                showPreferences();
                break;
            case 10:
                showIntro();
                break;
            case 7:
                showComment();
                break;
            case 11:
                shareApp();
                break;
            case 9:
                openTutorialVideo();
                break;
            case 8:
                openDeveloperPage();
                break;
            case 12:
                if (AppUtils.isFreeVersion(this)) {
                    AppUtils.showBackupLockedMessage(this);
                }
                else {
                    startActivity(new Intent(this, BackupBackupActivity.class));
                }
                break;
            case 13:
                if (AppUtils.isFreeVersion(this)) {
                    AppUtils.showBackupLockedMessage(this);
                }
                else {
                    startActivity(new Intent(this, BackupRestoreActivity.class));
                }
                break;
            default: break;
        }
    }

    private void showIntro() {
        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
    }

    private void shareApp(){
        try {
            // A failure to build or start the chooser is ignored rather than ending the activity.
            // The shared text is the body string followed by a store link that carries campaign
            // referrer parameters.
            Intent sendIntent =new Intent("android.intent.action.SEND");
            sendIntent.setType("text/plain");
            sendIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.main_help_share_subject));
            sendIntent.putExtra("android.intent.extra.TEXT", getString(R.string.main_help_share_body)+"\n\nhttps://play.google.com/store/apps/details?id=com.renvalix.fsci&referrer=utm_source%3Dfsciversion%26utm_medium%3Dapp%26utm_campaign%3Dfscirecommend");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.main_help_share_via)));
        }catch (Exception e){
            // Ignore
        }
    }

    protected void openDeveloperPage() {

        try {
            // The market: scheme is tried first. If starting it throws, for instance because no
            // store app handles it, the same developer page is opened over https instead. That
            // second start is not inside a try, so a failure there propagates.
            Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("market://developer?id=Sample+Developer"));
            startActivity(intent);

        } catch (Exception e) {

            Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
            startActivity(intent);
        }
    }

    private void openTutorialVideo(){
        try {
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            // Any failure to open the video, such as no app handling the link, is swallowed.
            browserIntent.setData(Uri.parse("http://www.youtube.com/watch?v=-KvwK6hmEeg"));
            startActivity(browserIntent);
        }
        catch (Exception e){
            // Ignore
        }
    }

    private void showComment(){
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("EXTRA_MANUAL", 1);
        startActivity(intent);
    }

    private void showChangelog(){
        Intent intent = new Intent(this, ChangelogActivity.class);
        startActivity(intent);
    }

    private void showPreferences(){
        Intent intent = new Intent(this, PreferencesMain.class);
        startActivity(intent);
    }

    private void showFragment(MyFragment fragment){
        // contentFragment is set before the transaction so that onCreateOptionsMenu and
        // onContactSaved see the new fragment at once. commit only schedules the replacement of
        // whatever R.id.container holds.
        contentFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * Choosing a contact in the Facebook wizard has no effect here, as in FacebookWizardActivity.
     */
    @Override
    public void onContactChosen(ContactEntity c) {
    }

    /**
     * A contact or group picked in the drawer's lists opens the same editor as in the tab screens.
     */
    @Override
    public void onContactSaved(ContactEntity contactEntity) {
        Bundle arguments = new Bundle();
        // ARG_CONTACT_TYPE is 0 for a MiniContact and 1 for any other ContactEntity.
        arguments.putLong("ARG_CONTACT_ID", contactEntity.getId());
        if (contactEntity instanceof MiniContact)
            arguments.putInt("ARG_CONTACT_TYPE", 0);
        else
            arguments.putInt("ARG_CONTACT_TYPE", 1);
        // The detail screen follows the current content: GroupDetailActivity while the group list
        // is shown, and ContactDetailActivity otherwise, including when no content fragment has
        // been set yet.
        Intent detailIntent = new Intent(this, contentFragment instanceof GroupListFragment ? GroupDetailActivity.class : ContactDetailActivity.class);
        detailIntent.putExtras(arguments);
        startActivity(detailIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        boolean result = true;
        // With the drawer closed, the current fragment adds its own items and restoreActionBar
        // resets the action bar, and true is returned so the menu is shown. With the drawer open,
        // only the base menu is built, while the drawer fragment switches the action bar to the
        // app-wide title.
        if (!drawerFragment.isDrawerOpen()) {
            if(contentFragment != null) contentFragment.onCreateOptionsMenu(menu, getSupportMenuInflater());
            restoreActionBar();
            result = true;

        } else {
            result = super.onCreateOptionsMenu(menu);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed here without doing anything; settings are opened through
        // drawer id 2 instead.
        if(id==R.id.action_settings){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroy Floating Ad Banner
        AdSdk.dismissFloat(MainActivity.this);
    }
}

/*
 * Lets the user change how one contact appears on calls: its picture, video, Facebook link, theme
 * and hidden state. onCreate resolves the contact from the intent's id, refreshContactView paints
 * the name, photo, background and status icons, and the build menu methods fill the shared
 * TopMenuList while recording menuMode. Camera, crop, gallery, video and theme activities report
 * back through onActivityResult, which stores per-contact preferences and then rebuilds the view
 * and the matching menu. onKeyDown reads menuMode to step back one menu level, so every menu
 * switch must set it before the list is shown.
 */
package com.welvono.kernel.ui.editcontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvono.facebook.FacebookService;
import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.contacts.Contact;
import com.welvono.kernel.contacts.ContactAPI;
import com.welvono.kernel.contacts.Phone;
import com.welvono.kernel.service.BitmapService;
import com.welvono.kernel.service.ContactService;
import com.welvono.kernel.service.FSCIService;
import com.welvono.kernel.tools.ContactPreference;
import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.tools.Tool;
import com.welvono.kernel.ui.GetFullActivity;
import com.welvono.kernel.ui.TopBar;
import com.welvono.kernel.ui.camera.TakePictureActivity;
import com.welvono.kernel.ui.crop.CropPortraitActivity;
import com.welvono.kernel.ui.crop.CropVideoActivity;
import com.welvono.kernel.ui.facebook.ImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactActionActivity extends Activity {
  
  /**
   * Id from the intent; "-1" marks a new contact and "-2" an unknown caller, and in both cases
   * contact stays null.
   */
  private String contactId;
  private Contact contact;
  private boolean newContact = false;
  private boolean unknownContact = false;
  
  private TopBar topBar; 
  
  Context context;
  
  /**
   * Bitmap currently shown in the photo view, kept so it can be recycled before it is replaced and
   * again in onDestroy.
   */
  private Bitmap photo = null;

  /**
   * Last friend list shown, kept so the back key can return from the photo grid without fetching
   * the friends again.
   */
  private List friendList;  
  /**
   * One of the MENU_ constants below; onKeyDown switches on it to pick the previous screen.
   */
  int menuMode;
  List menuItems;
  
  int mode; // 1 : start on the Facebook friend list

  FastForward fastForward;
  LinearLayout letterBar;
  TextView letterPopup;

  final AdapterView.OnItemClickListener contactClickListener = new ContactClickListener(this);
  final AdapterView.OnItemClickListener albumClickListener = new AlbumClickListener(this);
  private final AdapterView.OnItemClickListener friendClickListener = new FriendClickListener(this);
  final AdapterView.OnItemClickListener pictureClickListener = new PictureClickListener(this);
  private final AdapterView.OnItemClickListener menuClickListener = new MenuClickListener(this);

  // Replaces the alphabetical fast-scroll bar over the menu list
  static void showFastForward(ContactActionActivity activity, Context context, AdapterGetPositionFromLetter adapter) {
    // Any earlier bar and letter popup are removed first, so repeated calls replace the index
    // instead of stacking a new one on top.
    FrameLayout layout = (FrameLayout) activity.findViewById(R.id.frameZone);
    if (activity.fastForward != null) {
      layout.removeView(activity.letterBar);
      layout.removeView(activity.letterPopup);
    }
    ListView lv = (ListView) activity.findViewById(R.id.TopMenuList);
    activity.fastForward = new FastForward(context);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.RIGHT);
    activity.letterBar = activity.fastForward.createIndexBar(lv, adapter);
    activity.letterPopup = activity.fastForward.getLetterOverlay();
    layout.addView(activity.letterBar, params);
    // The letter popup is a fixed 128 by 128 square centred over the list.
    layout.addView(activity.letterPopup, new FrameLayout.LayoutParams(128, 128, Gravity.CENTER));
  }

  static void showPhotoGrid(ContactActionActivity activity, ArrayList photos) {
    // The grid is tagged as MENU_FBFRIENDLIST so the back key returns to the friend list, or
    // fetches it again when friendList is null.
    activity.menuMode = MENU_FBFRIENDLIST;
    ((ListView) activity.findViewById(R.id.TopMenuList)).setVisibility(View.GONE);
    GridView g = (GridView) activity.findViewById(R.id.TopMenuGrid);
    g.setVisibility(View.VISIBLE);
    g.setAdapter(new ImageAdapter(activity.getApplicationContext(), photos));
    g.setOnItemClickListener(activity.pictureClickListener);
  }

  static void openFriendList(ContactActionActivity activity, List friends) {
    activity.showFriendList(friends);
  }

  static void takePicture(ContactActionActivity activity) {
    // Above SDK 6 the in-app camera is used and reports with request 0; older devices use the
    // system camera with request 9, whose result is then sent through cropPicture on the same file
    // path.
    if (Tool.getSdkVersion() > 6) {
      Intent i = new Intent(activity.context, TakePictureActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("gName", activity.getContactName());
      i.putExtras(bundle);
      activity.startActivityForResult(i, 0);
    } else {
      // older devices use the system camera and crop the result afterwards
      Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Tool.buildDataFilePath(activity.getContactName(), true))));
      activity.startActivityForResult(i, 9);
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // context is set before anything else because refreshContactView and the menu builders read
    // it.
    context = this;
    destroyed = false;
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.contact_action);
    
    LinearLayout lv = (LinearLayout) findViewById(R.id.contactActionZoneBottom);
    lv.setBackgroundColor(0xFFAEC0DB);
    
    contactId = "-1";
    // When the intent carries no extras, getExtras returns null, the call throws, and the default
    // "-1" (a new contact) is kept; mode falls back to -1 the same way.
    try {
      contactId = getIntent().getExtras().getString("id");
    } catch (Exception e) {
    }

    mode = -1;
    try {
      mode = getIntent().getExtras().getInt("mode");
    } catch (Exception e) {
    }

    if (contactId.equals("-1") || contactId.equals("-2")) {
      if (contactId.equals("-1")) newContact = true;
      if (contactId.equals("-2")) unknownContact = true;      
    }
    
    // Only a real id is looked up; for "-1" or "-2" contact stays null and getContactName returns
    // the new or unknown label instead.
    if (!newContact && !unknownContact) {
      contact = ContactAPI.getInstance().getContact(this, contactId);
    }
    
    refreshContactView();    
    // topBar must be assigned before buildContactMenu, which sets its title, but it is not needed
    // by refreshContactView.
    topBar = (TopBar) findViewById(R.id.editContactTopBar);

    // Mode 1 builds the contact menu and then starts the Facebook album fetch, which switches
    // menuMode to MENU_FBALBUM; onKeyDown passes the back key straight through in this mode.
    if (mode == 1) {
      buildContactMenu();fetchFacebookAlbums();      
    }
    else buildContactMenu();

    
  }
  
  boolean destroyed;
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    destroyed = true;

    // recycleBitmap's return value is stored back in photo, so the field does not keep pointing at
    // a recycled bitmap.
    photo = ContactService.getInstance().recycleBitmap(photo);
    System.gc();
  }
  
  final void refreshContactView() {

    String mName = null;
    String mId = null;
    
    if (contact != null) {
      mId = contact.getId();
      mName = contact.getName();      
    }
    // For a new or unknown contact the shown name is a fixed resource label, matching what
    // getContactName returns for the preference keys.
    if (unknownContact) mName = getString(R.string.unknown);
    if (newContact) mName = getString(R.string.newcontact);
    
    
    LOG.verbose("avant getCallEventDetailFromContactIdWithoutPicture");
    // mCE can be null; the photo field and the photo view are then left as they are.
    CallEvent mCE = ContactService.getInstance().buildCallEventFromPhoto(context, mId, mName);

	FrameLayout layout = (FrameLayout) findViewById(R.id.frameZone);
	
	Bitmap bg = ContactService.getInstance().loadCallBitmap(context, mCE);
	bg = BitmapService.getInstance().fitToScreen(bg, context);
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	// With the pOldUi preference the frame gets a plain white background; otherwise it gets a
	// blurred copy of the caller bitmap scaled to the screen.
	if (prefs.getBoolean("pOldUi", false)) layout.setBackgroundColor(Color.WHITE);
	else
		layout.setBackgroundDrawable(BitmapService.getInstance().createBlurredBackground(bg, this));

    // Every status flag is looked up by contact name, so the icons follow the per-name files and
    // preferences written by the menu actions.
    boolean hasData = Tool.hasContactData(getContactName());
    boolean hasVideo = Tool.hasVideoFile(context, getContactName());
    boolean hasFacebookId = ContactService.getInstance().hasFacebookId(context, getContactName());
    boolean isBlocked = ContactPreference.getBooleanPreference(context, getContactName(), "blocked");
    boolean hasContactTheme = ContactService.getInstance().hasContactTheme(context, getContactName());
    
    View actionZone = findViewById(R.id.contactActionZoneBottom);
    ContactService.getInstance().setIconsVisibility(actionZone, hasData, hasVideo, hasFacebookId, isBlocked, hasContactTheme);
        
    TextView label = (TextView) findViewById(R.id.contactActionText);
	label.setTextColor(0xFFDBDBDB);
    label.setText(mName);
    
    // The previous photo is recycled before the new one is taken, so each refresh keeps only one
    // bitmap in the field.
    photo = ContactService.getInstance().recycleBitmap(photo); 
	if(mCE != null) photo = mCE.photo;
    
	ImageView iv = (ImageView) actionZone.findViewById(R.id.contactActionPhoto);
	if(mCE != null) iv.setImageBitmap(mCE.photo);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent); 
    
    switch (requestCode) {
      // Runs whatever the resultCode is, so a cancelled capture or crop still refreshes the view
      // and returns to the picture menu.
      case 0: // picture taken
      case 2: // picture cropped
        if (contact != null) {
          // For a real contact fbLastUpdate is reset to 0 and the photo is saved; new and unknown
          // contacts only drop their cached default or fallback bitmap so it is loaded again.
          ContactPreference.setLongPreference(context, getContactName(), "fbLastUpdate", 0L);
          BitmapService.getInstance().saveContactPhoto(getApplicationContext(), getContactName(), contact.getId());
        } else {
          if (unknownContact) ContactService.getInstance().clearDefaultBitmap();
          if (newContact) ContactService.getInstance().clearFallbackBitmap();
        }      
        refreshContactView(); 
        buildPictureMenu();          
        break;
        
      case 1: // image picked from the gallery
        // On success this branch breaks early; only a cancelled pick falls through to the refresh
        // below.
        if (resultCode == RESULT_OK) {
          try {
            // getImagePath throws when the gallery row cannot be read, which lands in the catch
            // and shows the unknown file type message.
            LOG.debug("ACTIVITY_SELECT_IMAGE "+ getImagePath(intent.getData()));
            
            Uri selectedImageUri = Uri.fromFile(new File(getImagePath(intent.getData())));
            
            
            File file = new File(Tool.buildDataFilePath(getContactName(), true));
            new File(file.getParent()).mkdirs();
            
            // Any existing custom picture is removed and its folder created before the crop
            // activity opens with request 2, whose result is handled by the case above.
            file.delete();                  

            
        Intent i = new Intent(getApplicationContext(), CropPortraitActivity.class);
        i.putExtra("theName", getContactName());
            i.setData(selectedImageUri);
            startActivityForResult(i, 2);
            
            
          }
          catch (Exception e) {
        Toast.makeText(context, context.getString(R.string.unknown_file_type), Toast.LENGTH_LONG).show();
          }
          break;
        }

        refreshContactView(); 
        break;        
      
      case 4: // video picked
        // The refresh and video menu below run whether or not a video was picked.
        if (resultCode == RESULT_OK) {
            Uri videoUri = intent.getData();
            String videoPath = getVideoPath(videoUri);
            LOG.debug("ACTIVITY_PICK_VIDEO : "+videoPath);
            ContactPreference.setStringPreference(context, getContactName(), "pVideoPath", videoPath);            
            // Zoom and offsets stored for an earlier video are cleared, so the crop screen started
            // with request 6 begins with none set.
            ContactPreference.setFloatPreference(this, getContactName(), "pVideoZoom", null);
            ContactPreference.setFloatPreference(this, getContactName(), "pVideoDx", null);
            ContactPreference.setFloatPreference(this, getContactName(), "pVideoDy", null);
            
            Intent i = new Intent(getApplicationContext(), CropVideoActivity.class);
            i.putExtra("theName", getContactName());
            i.putExtra("path", getVideoPath(videoUri));
            startActivityForResult(i, 6);          
        }

        refreshContactView(); 
        buildVideoMenu();          
        break;

      case 5:
      case 6: // video cropped
        refreshContactView(); 
        buildVideoMenu();        
        break;
        
      case 7: // theme selected
        if (resultCode == RESULT_OK) {
          String pValue =  intent.getStringExtra("pTheme"); 
          // A missing theme extra is stored as an empty string, while clearTheme stores null.
          if (pValue == null) pValue = "";
          ContactPreference.setStringPreference(context, getContactName(), "pContactTheme", pValue);
          refreshContactView();
          buildContactMenu();        
        }
        break;

      case 9: // picture taken by the system camera
        // The system camera wrote to the contact's data file, which is passed as the source for
        // cropping.
        if (resultCode == RESULT_OK) cropPicture(Tool.buildDataFilePath(getContactName(), true));
        break;
    }  
  }
  
  ////////////////////////////
  // TOP MENU
  
  protected final void addHdContact() {
    String cId = contact.getId();      
    String cDisplayName = contact.getName();
    try {
      Intent i = new Intent("com.welvono.fsl.MAIN");
      i.putExtra("FSL_ACTION", "FSL_ADD_HD_CONTACT");
      i.putExtra("FSL_DISPLAY_NAME", cDisplayName);
      // Long.valueOf throws on a non-numeric id; that lands in the catch, like a missing receiver
      // for the intent, and opens the store page instead.
      i.putExtra("FSL_ID", Long.valueOf(cId));
      i.putExtra("FSL_FILE_PATH", Tool.buildDataFilePath(getContactName(), true));
      startActivity(i);
      
    } catch (Exception e) {
      
      try {
        // When the store cannot be opened either, a toast is shown and nothing else happens.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.companion")));
      } catch (Exception e2) {
        Toast.makeText(this, getString(R.string.no_market_available), Toast.LENGTH_LONG).show();
      }      
      
    }
    
  }
  
  protected final void editContact() {    
    String cId = contact.getId();
    // The edit URI is the contacts content URI with "/" and the contact id appended.
    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(ContactAPI.getInstance().getContentUri()+"/"+cId));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);      
  }
  
  protected final void clearTheme() { 
    // Storing null removes the theme, so hasContactTheme turns false and the menu offers set_theme
    // again.
    ContactPreference.setStringPreference(context, getContactName(), "pContactTheme", null); 
    refreshContactView();
    buildContactMenu();       
  }  
  

  ////////////////////////////
  // VIDEO

  protected final void deleteVideo() {
    try {
      
      String oldPath = Tool.getVideoPath(context, getContactName());
      
      File oldFile = new File(oldPath);
      // The file is deleted only when its path equals the app's own video path for this name; a
      // video stored at any other path is kept on disk and only its link is removed.
      if (oldPath != null && new File(oldPath).exists()) {
        
        String eventNewPath = Tool.buildVideoFilePath(getContactName());
        
        if (oldPath.equals(eventNewPath)) {
          oldFile.delete(); 
        }
          
      }

      // The preference is cleared even when no file was deleted, so hasVideoFile turns false for
      // the refresh and menu rebuild below.
      ContactPreference.setStringPreference(context, getContactName(), "pVideoPath", null);
      
      
    }catch(Exception e) {
      LOG.message("mytag", e.getMessage());
    }
    refreshContactView();
    buildVideoMenu();     
  }

  protected final void resetFacebookLink() {
    ContactPreference.setStringPreference(context, getContactName(), "fbuid", null);
    ContactPreference.setLongPreference(context, getContactName(), "fbLastUpdate", 0L);
    refreshContactView();
    buildContactMenu();
  }

  protected final void linkFacebook() {
    fetchFacebookAlbums();
  }

  protected final void cropPicture(String url) {
    File file = new File(Tool.buildDataFilePath(getContactName(), true));
    new File(file.getParent()).mkdirs();
    Intent i = new Intent(getApplicationContext(), CropPortraitActivity.class);
    i.putExtra("url", url);
    i.putExtra("theName", getContactName());
    startActivityForResult(i, 2);
  }
  
  protected final void deleteCustomPicture() {    
    try {
      // Both variants of the data file path are deleted, and fbLastUpdate is reset to 0.
      File f = new File(Tool.buildDataFilePath(getContactName(), true));
      if (f.exists()) f.delete();
      
      File f2 = new File(Tool.buildDataFilePath(getContactName(), false));
      if (f2.exists()) f2.delete();

      ContactPreference.setLongPreference(context, getContactName(), "fbLastUpdate", 0L);

    } catch (Exception e) {
        LOG.message("mytag", e.getMessage());
    }
    if (unknownContact) ContactService.getInstance().clearDefaultBitmap();
    if (newContact) ContactService.getInstance().clearFallbackBitmap();
    refreshContactView(); 
    buildPictureMenu();     
    
  }

  protected final void showFacebookFriends() {
    fetchFacebookFriends();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // In mode 1, or for any other key, the event goes to the default handling; otherwise back
    // moves up one menu level and the key is consumed.
    if (keyCode == KeyEvent.KEYCODE_BACK && mode != 1) { 
      switch(menuMode) {
        // Only the top contact menu lets back leave the activity.
        case MENU_CONTACTS:
          return super.onKeyDown(keyCode, event);
        case MENU_FACEBOOK:
          buildPictureMenu();
          break;
        case MENU_FRIENDS:
          buildPictureMenu();
          break;
        case MENU_FBFRIENDLIST:
          if (friendList != null) { showFriendList(friendList); }
        else fetchFacebookFriends();
          break;
        case MENU_FBALBUM:
          buildContactMenu();
          break;
        // MENU_PICTURE and MENU_VIDEO, among others, fall here and return to the contact menu.
        default:
          buildContactMenu();
      }
    } else {
      return super.onKeyDown(keyCode, event);
    }
    
    return true; 

  }
  
  protected final void sendFscMessage() {
    
    FSCIService ss = FSCIService.getInstance(context);
    // The first stored phone number is used; with no contact or no phones a fixed number is
    // passed, and new or unknown contacts also pass their label as the display name.
    ss.onIncomingCall(
        (contact==null || contact.getPhones() == null || contact.getPhones().size() <= 0)?"123":((Phone) contact.getPhones().get(0)).getNumber(),
        null, 
        true,
        (newContact)?context.getString(R.string.newcontact):
        (unknownContact)?context.getString(R.string.unknown):null);
    
  }
  
  protected final void buildContactMenu() {
    topBar.setTitleText(R.string.menu);
    menuMode = MENU_CONTACTS;
    
    LOG.dump("mytag", new Object[]{"buildMenu"});
    
    menuItems = new ArrayList();
    // Items appear in the order added; the entries below are added only when their conditions
    // hold.
    menuItems.add(new MyMenuItem(getString(R.string.change_picture), getResources().getDrawable(R.drawable.menu_pic), getString(R.string.screen_picture_explanation), 2));      
    menuItems.add(new MyMenuItem(getString(R.string.set_picture), getResources().getDrawable(R.drawable.menu_image), "", 0));  
    menuItems.add(new MyMenuItem(getString(R.string.add_video), getResources().getDrawable(R.drawable.menu_video), "", 3));
    
    // The HD entry needs SDK 8 or later, neither the store nor the operator edition, stored
    // picture data, and a real contact.
    if (Tool.getSdkVersion() >= 8 && !Tool.isStoreEdition(this) && !Tool.isOperatorEdition(this) && Tool.hasContactData(getContactName()) && contact != null && !newContact && !unknownContact)
        menuItems.add(new MyMenuItem(getString(R.string.activate_hd_contact), getResources().getDrawable(R.drawable.menu_hd), "", 18));
    
    if (contact != null) {
      // A real contact gets either a link or a change-link entry, depending on whether a Facebook
      // id is stored for the name.
      if (!ContactService.getInstance().hasFacebookId(context, getContactName())) menuItems.add(new MyMenuItem(getString(R.string.link_to_facebook), getResources().getDrawable(R.drawable.menu_cloud2), "", 12));
      else menuItems.add(new MyMenuItem(getString(R.string.change_facebook_link), getResources().getDrawable(R.drawable.menu_cloud2), "", 11));
    }    
    
    if (Tool.getSdkVersion() > 3 && !Tool.isStoreEdition(this) && !Tool.isOperatorEdition(this)) {
      if (!ContactService.getInstance().hasContactTheme(context, getContactName()))  menuItems.add(new MyMenuItem(getString(R.string.set_theme), getResources().getDrawable(R.drawable.menu_theme), "", 4));
      else menuItems.add(new MyMenuItem(getString(R.string.reset_theme), getResources().getDrawable(R.drawable.menu_theme), "", 16));
    }      
    
    if (contact != null) {
      // The hide or show entry follows the "blocked" preference and is offered only for real
      // contacts.
      if (ContactPreference.getBooleanPreference(context, getContactName(), "blocked")) menuItems.add(new MyMenuItem(getString(R.string.show), getResources().getDrawable(R.drawable.menu_show), "", 17));
      else
        menuItems.add(new MyMenuItem(getString(R.string.hide), getResources().getDrawable(R.drawable.menu_show), "", 5));
    }
    
    showActionMenu();    
  }
  
  protected final void buildVideoMenu() {
    topBar.setTitleText(R.string.add_video);

    menuMode = MENU_VIDEO;
    
    menuItems = new ArrayList();
    menuItems.add(new MyMenuItem(getString(R.string.get_file), getResources().getDrawable(R.drawable.menu_file), "", 13));
    menuItems.add(new MyMenuItem(getString(R.string.capture), getResources().getDrawable(R.drawable.menu_camera), "", 14));
    if (Tool.hasVideoFile(context, getContactName())) menuItems.add(new MyMenuItem(getString(R.string.remove_video), getResources().getDrawable(R.drawable.menu_delete), "", 15));
    
    showActionMenu();
  }
  
  protected final void showGetFullPrompt() {
    Intent in = new Intent(this, GetFullActivity.class);
    in.putExtra("text", getText(R.string.notavailablefull));
    startActivity(in);
  }
  
  protected final void buildPictureMenu() {
      
	  ((GridView)findViewById(R.id.TopMenuGrid)).setVisibility(View.GONE);
	  
      // A registered free install with many valid contacts gets the upgrade prompt instead;
      // menuMode and the list are then left unchanged.
      if (Tool.isRegisteredFree(context) && Tool.hasManyValidContacts(ContactAPI.getInstance().getContactList(this, false, false, false))) {
                  
        Intent i = new Intent(this, GetFullActivity.class);        
        i.putExtra("text", getText(R.string.notavailable));        
        startActivity(i);
        
      } else {

          topBar.setTitleText(R.string.set_picture);
          
            menuMode = MENU_PICTURE;
            
            menuItems = new ArrayList();
            menuItems.add(new MyMenuItem(getString(R.string.get_file), getResources().getDrawable(R.drawable.menu_file), "", 7));
            menuItems.add(new MyMenuItem(getString(R.string.capture), getResources().getDrawable(R.drawable.menu_camera), "", 8));
            menuItems.add(new MyMenuItem(getString(R.string.get_picture), getResources().getDrawable(R.drawable.menu_cloud2), "", 9));      
            
            // The remove entry is offered only when picture data is stored for this name.
            if (Tool.hasContactData(getContactName()))
              menuItems.add(new MyMenuItem(getString(R.string.remove_picture), getResources().getDrawable(R.drawable.menu_delete), "", 10));
            
            showActionMenu();
        
      }      
  }
  
  private void showFriendList(List friendList) {  
    
    LOG.debug("buildFriendListMenu");
    
    // The list is kept for onKeyDown, which redisplays it when back is pressed on the photo grid.
    this.friendList = friendList;
    
    menuMode = MENU_FRIENDS;

    AlbumMenuArrayAdapter aa = new AlbumMenuArrayAdapter(this, friendList);
    
    ListView lv = (ListView) findViewById(R.id.TopMenuList);          
    lv.setVisibility(View.VISIBLE);
    lv.setAdapter(aa);
    lv.setOnItemClickListener(friendClickListener); 
      
    GridView g = (GridView) findViewById(R.id.TopMenuGrid);
    g.setVisibility(View.GONE);
    
  }
  
  private void fetchFacebookAlbums() {
    // menuMode is set before the asynchronous fetch, so a back press during loading returns to the
    // contact menu.
    menuMode = MENU_FBALBUM;
    FacebookService.getInstance().fetchFriends(this, new FacebookAlbumsCallback(this));
  }
 
  
  private void fetchFacebookFriends() {
    // With MENU_FACEBOOK set, a back press during or after the fetch returns to the picture menu.
    menuMode = MENU_FACEBOOK;
    FacebookService.getInstance().fetchFriends(this, new FacebookFriendsCallback(this));
  }

  final String getContactName() {
    
    if (contact != null) {
      // A contact without a name uses "?" as its key, so the name-based preferences and files
      // never get a null name for a real contact.
      if (contact.getName() == null) return "?";
      return contact.getName();
    }

    if (newContact) return getString(R.string.newcontact); 
    if (unknownContact) return getString(R.string.unknown);
    
    // Reached only when no contact was loaded for a real id.
    return null;
  }
  
  /**
   * Menu levels for menuMode; the values only need to differ from each other, and MENU_FBALBUM is
   * 6 while MENU_VIDEO is 5.
   */
  private static final int MENU_CONTACTS = 0;
  private static final int MENU_PICTURE = 1;  
  private static final int MENU_FACEBOOK = 2;
  private static final int MENU_FRIENDS = 3;
  private static final int MENU_FBFRIENDLIST = 4;
  private static final int MENU_FBALBUM = 6;
  private static final int MENU_VIDEO = 5;

  private void showActionMenu() {
    // Shows the current menuItems in the shared list with the menu click listener; callers fill
    // menuItems and set menuMode first.
    ActionMenuArrayAdapter aa = new ActionMenuArrayAdapter(this, menuItems);
    
    ListView lv = (ListView) findViewById(R.id.TopMenuList);          
    lv.setVisibility(View.VISIBLE);
    lv.setAdapter(aa);
    lv.setOnItemClickListener(menuClickListener);
  }
  
  private String getImagePath(Uri uri) {
    String[] projection = { MediaStore.Images.Media.DATA };
    // managedQuery ties the cursor to this activity's lifecycle; the path is read from the DATA
    // column of the first row.
    Cursor cursor = managedQuery(uri, projection, null, null, null);
    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    cursor.moveToFirst();

    return cursor.getString(column_index);
  }
  
  private String getVideoPath(Uri uri) {
    String[] projection = { MediaStore.Video.Media.DATA };
    // Same lookup as getImagePath, using the video DATA column.
    Cursor cursor = managedQuery(uri, projection, null, null, null);
    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
    cursor.moveToFirst();

    return cursor.getString(column_index);
  }

}

/*
 * Lets the user change one contact's picture, video, theme, Facebook link, and block and ignore
 * state, all from a single screen. Every action either writes a per-contact preference through
 * ContactPrefs, touches files at the paths FileHelper gives, or starts another activity with
 * startActivityForResult. onActivityResult chains those results, for example gallery pick to
 * portrait crop to refreshed header, and then rebuilds the fitting menu. The build methods set
 * menuMode and fill one shared ListView or swap it for the album GridView. onKeyDown reads
 * menuMode to step back one level. The contact, the header thumbnail bitmap, the menu items and
 * the cached friend list are shared by all of these methods.
 */
package com.welvono.fsci.view.editcontact;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

import com.actionbarsherlock.app.SherlockActivity;
import com.renvalix.fsci.R;
import com.welvono.fsci.controller.constants.IntentExtras;
import com.welvono.fsci.controller.helper.AccountManager;
import com.welvono.fsci.controller.helper.ContactHelper;
import com.welvono.fsci.controller.helper.ContactImageStore;
import com.welvono.fsci.controller.helper.ContactPrefs;
import com.welvono.fsci.controller.helper.FacebookRequester;
import com.welvono.fsci.controller.helper.facebook.FacebookLoader;
import com.welvono.fsci.controller.util.FileHelper;
import com.welvono.fsci.controller.util.Logger;
import com.welvono.fsci.model.AppAccount;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.model.ContactPicture;
import com.welvono.fsci.model.facebook.Friend;
import com.welvono.fsci.model.facebook.Photo;
import com.welvono.fsci.view.adapter.friends.FriendAdapter;
import com.welvono.fsci.view.camera.TakePictureActivity;
import com.welvono.fsci.view.contactlist.ContactListOptions;
import com.welvono.fsci.view.contactlist.OptionsPanel;
import com.welvono.fsci.view.crop.CropPortraitActivity;
import com.welvono.fsci.view.crop.CropVideoActivity;
import com.welvono.fsci.view.facebook.GridAdapter;
import com.welvono.fsci.view.fullversion.GetFullActivity;
import com.welvono.fsci.view.theme.ThemeListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditContactActivity extends SherlockActivity {

	/**
	 * Values held in menuMode to record what the list or grid is showing. onKeyDown reads them to
	 * pick the Back target; MENU_MODE_IMAGE, MENU_MODE_VIDEO and any unlisted value fall to the
	 * default case and return to the main menu.
	 */
	final static int MENU_MODE_MAIN = 0;
	final static int MENU_MODE_IMAGE = 1;
	final static int MENU_MODE_FRIEND = 2;
	final static int MENU_MODE_FRIEND_LIST = 3;
	final static int MENU_MODE_ALBUM_FULL = 4;
	final static int MENU_MODE_VIDEO = 5;
	final static int MENU_MODE_ALBUM = 6;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 * ACTIVITY_TAKE_IMAGE and ACTIVITY_CROP_IMAGE share one handler, and video picking and video
	 * capture both use ACTIVITY_PICK_VIDEO.
	 */
	final static int ACTIVITY_SELECT_IMAGE = 1;
	final static int ACTIVITY_TAKE_IMAGE = 0;
	final static int ACTIVITY_CROP_IMAGE = 2;
	final static int ACTIVITY_PICK_VIDEO = 4;
	final static int ACTIVITY_DISPLAY_CONTACT_INFO = 5;
	final static int ACTIVITY_CROP_VIDEO = 6;
	final static int ACTIVITY_PICK_THEME = 7;
	final static int ACTIVITY_CROP_IMAGE_FSL = 9;

	/**
	 * Always this activity, assigned first in onCreate so that every helper call after it has a
	 * context.
	 */
	Context context;
	private int menuMode;

	/**
	 * Reset in onCreate and set in onDestroy, so it reports whether this instance has been torn
	 * down.
	 */
	boolean destroyed = false;
	private TextView previewText;
	/**
	 * The bitmap shown in the contact header. It is recycled before each replacement in
	 * refreshContact and again in onDestroy.
	 */
	private Bitmap thumbnail = null;

	/**
	 * Replaced with a new list by each build menu method and then handed to showMenu.
	 */
	List<MenuItem2> menuItems;

	/**
	 * Friends cached by showFriendListMenu. Null means they are not loaded yet, so
	 * showFriendsOrMenu starts a new load instead.
	 */
	private List<Friend> friends;

	/**
	 * Kept so the next showOptions call can remove the panel it added before.
	 */
	private LinearLayout optionsLayout;
	private OptionsPanel optionsView;

	MiniContact contact;

	/**
	 * Launch mode from the intent extras; 1 opens the Facebook albums directly.
	 */
	int mode;

	final AdapterView.OnItemClickListener defaultListener = new DefaultItemClickListener(this);

	final AdapterView.OnItemClickListener pickerListener = new PickerItemClickListener(this);

	/**
	 * Attached to the shared ListView by showFriendListMenu, replacing the menu listener.
	 */
	private final AdapterView.OnItemClickListener friendListener = new FriendItemClickListener(this);

	/**
	 * Attached to the album grid by showAlbumGrid.
	 */
	private final AdapterView.OnItemClickListener albumListener = new AlbumItemClickListener(this);

	/**
	 * Attached by showMenu every time the menu list is shown again.
	 */
	private final AdapterView.OnItemClickListener menuListener = new MenuItemClickListener(this);

	/**
	 * Called when the activity is first created.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		this.context = this;
		destroyed = false;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcontact_main);
		// Stays -1 when the intent has no extras, because getExtras() returns null and the
		// NullPointerException is swallowed. If extras exist but lack the key, getInt returns 0.
		mode = -1;

		try {
			mode = getIntent().getExtras().getInt("mode");
		} catch (Exception ex) {
		}

		try {
			// With no extras at all, the exception path builds a default contact. With extras but
			// no contact entry, getParcelable returns null, so the title and refresh below are
			// skipped.
			contact = getIntent().getExtras().getParcelable(
					IntentExtras.EXTRA_CONTACT);
		} catch (Exception ex) {

			contact = MiniContact.createDefault(this);
		}

		if (contact != null) {
			setTitle(contact.getDisplayName());
			refreshContact();
		}

		// Both branches build the main menu first. Mode 1 then starts the album load, which moves
		// menuMode to MENU_MODE_ALBUM.
		if (mode == 1) {

			buildMenu();
			loadFacebookAlbums();
		} else
			buildMenu();

	}

	/**
	 * Replaces any panel added by an earlier call, then builds a new OptionsPanel over the options
	 * list. The panel is right-aligned at full height, and its preview text is centred at 128 by
	 * 128 pixels.
	 */
	final void showOptions(final Context context, ContactListOptions options) {

		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.MainLayout);
		if (optionsView != null) {
			mainLayout.removeView(optionsLayout);
			mainLayout.removeView(previewText);
		}

		ListView optionsListView = (ListView) findViewById(R.id.ListViewOption);
		optionsView = new OptionsPanel(context);

		FrameLayout.LayoutParams parmes = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.Gravity.RIGHT);

		optionsLayout = optionsView.buildLayout(optionsListView, options);
		previewText = optionsView.getPreviewText();

		mainLayout.addView(optionsLayout, parmes);
		parmes = new FrameLayout.LayoutParams(128, 128,
				android.view.Gravity.CENTER);
		mainLayout.addView(previewText, parmes);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Set before the thumbnail is released, so the flag is already true while cleanup runs.
		destroyed = true;

		releaseThumbnail();
	}

	/**
	 * Fetches the contact picture, stores a prepared cache entry, then asks ContactHelper for six
	 * flags to redraw the header badges. It clears the name entry and swaps the header bitmap. The
	 * old bitmap is recycled before the new one is assigned; when no picture comes back, thumbnail
	 * stays as recycleBitmap returned it.
	 */
	final void refreshContact() {
		ContactPicture cache = null;

		cache = ContactHelper.getContactPicture(context, contact, true);
		ContactImageStore.store(ContactHelper.prepareCacheEntry(
				context, cache), context);

		boolean picture = ContactHelper.hasPicture(context, contact);
		boolean video = ContactHelper.hasVideo(context, contact);
		boolean facebook = ContactHelper.isFacebookSynced(context, contact);
		boolean isBlocked = ContactHelper.isBlocked(context, contact);
		boolean hasTheme = ContactHelper.hasTheme(context, contact);
		boolean isIgnored = ContactHelper.isIgnored(context, contact);

		View contactView = findViewById(R.id.contact);
		ContactHelper.updateContactView(contactView, picture, video, facebook,
				isBlocked, isIgnored, hasTheme);

		TextView text = (TextView) findViewById(R.id.name_entry);
		text.setTextColor(-2368549);
		text.setText(null);

		ImageView pictureView = (ImageView) contactView.findViewById(R.id.ImageViewThumb);

		thumbnail = ContactHelper.recycleBitmap(thumbnail);

		if (cache != null) {
			thumbnail = cache.getBitmap();
			pictureView.setImageBitmap(cache.getBitmap());
		}

	}

	/**
	 * Recycles the header bitmap and asks the VM to collect, freeing bitmap memory when the
	 * activity is destroyed.
	 */
	public void releaseThumbnail() {
		thumbnail = ContactHelper.recycleBitmap(thumbnail);
		System.gc();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Resolves the gallery URI to a file path, makes sure the destination folder exists,
		// removes any old picture there, then crops into it. Any failure, such as an empty media
		// cursor, shows the loading error instead. A cancelled pick only refreshes the header.
		case ACTIVITY_SELECT_IMAGE:
			if (resultCode == RESULT_OK) {
				try {
					Logger.log("ACTIVITY_SELECT_IMAGE " + getImagePath(data.getData()));
					Uri selectedImageUri = Uri.fromFile((new File(
							getImagePath(data.getData()))));

					File destFile = new File(FileHelper.getPicturePath(context,
							contact, true));
					File destFolder = new File(destFile.getParent());
					destFolder.mkdirs();
					destFile.delete();

					Intent intent = new Intent(getApplicationContext(),
							CropPortraitActivity.class);
					intent.putExtra(
							IntentExtras.EXTRA_CONTACT,
							contact);
					intent.setData(selectedImageUri);
					this.startActivityForResult(intent,
							ACTIVITY_CROP_IMAGE);

				} catch (Exception ex) {
					Toast.makeText(context,
							context.getString(R.string.errorLoading),
							Toast.LENGTH_LONG).show();
				}
			} else {
				refreshContact();
			}
			break;

		// Stores the chosen video's file path and nulls its zoom and offsets, so the crop screen
		// starts unscaled. The refresh and video menu below run right after the crop is launched
		// and also on cancel, without waiting for the crop.
		case ACTIVITY_PICK_VIDEO:
			if (resultCode == RESULT_OK) {
				try {
				Uri selectedImageUri = data.getData();

				Logger.log("ACTIVITY_PICK_VIDEO : " + getVideoPath(selectedImageUri));

				ContactPrefs.setString(context, contact, "pVideoPath", getVideoPath(selectedImageUri));
				ContactPrefs.setFloat(this, contact, "pVideoZoom", null);
				ContactPrefs.setFloat(this, contact, "pVideoDx", null);
				ContactPrefs.setFloat(this, contact, "pVideoDy", null);

				Intent intent = new Intent(getApplicationContext(),
						CropVideoActivity.class);
				intent.putExtra(
						IntentExtras.EXTRA_CONTACT,
						contact);
				intent.putExtra("path", getVideoPath(selectedImageUri));
				this.startActivityForResult(intent, ACTIVITY_CROP_VIDEO);

				} catch (Exception ex) {
					Toast.makeText(context,
							context.getString(R.string.errorLoading),
							Toast.LENGTH_LONG).show();
				}
			}
			refreshContact();
			buildVideoMenu();
			break;

		case ACTIVITY_PICK_THEME:
			// A theme result with no path extra is stored as an empty string. clearTheme stores
			// null instead.
			if (resultCode == RESULT_OK) {
				String xmlPath = data.getStringExtra("pTheme");

				if (xmlPath == null){
					xmlPath = "";
				}

				ContactPrefs.setString(context, contact, "pContactTheme",
						xmlPath);
				refreshContact();
				buildMenu();
			}
			break;

		case ACTIVITY_CROP_VIDEO:
			refreshContact();
			buildVideoMenu();
			break;

		// The system camera has written straight to the contact's picture path, so the crop starts
		// from that same file. This runs whatever the result code was.
		case ACTIVITY_CROP_IMAGE_FSL:
			String path = FileHelper.getPicturePath(context, contact, true);
			startCropFromUrl(path);
			break;

		case ACTIVITY_TAKE_IMAGE:
		case ACTIVITY_CROP_IMAGE:

			// Reset FBLastUpdate

			ContactPrefs.setLong(context, contact, "fbLastUpdate", 0L);

			// Delete cache
			ContactImageStore.clearCache(getApplicationContext(), contact);
			refreshContact();
			buildPhotoMenu();
			break;

		case ACTIVITY_DISPLAY_CONTACT_INFO:
			refreshContact();
			buildVideoMenu();
			break;
		}

	}

	/**
	 * Sends the contact's name, id and picture path to an external app through a custom action. If
	 * no activity takes it, a store listing for that app is opened instead; if that fails too, a
	 * toast tells the user to download it.
	 */
	protected void openFslContact() {

		try {

			Intent intent = new Intent("com.welvono.fsl.MAIN");
			intent.putExtra("FSL_ACTION", "FSL_ADD_HD_CONTACT");
			intent.putExtra("FSL_DISPLAY_NAME", contact.getDisplayName());
			intent.putExtra("FSL_ID", contact.getId());
			intent.putExtra("FSL_FILE_PATH",
					FileHelper.getPicturePath(context, contact, true));

			this.startActivity(intent);

		} catch (Exception ex) {
			try {
				this.startActivity(new Intent(
						"android.intent.action.VIEW",
						Uri.parse("market://details?id=com.welvono.fsl&referrer=utm_source%3Dfsciversion%26utm_medium%3Dapp%26utm_campaign%3Dfsci")));

			} catch (Exception exc) {
				Toast.makeText(this, getString(R.string.downloadFSL),
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Builds an EDIT intent on the contacts URI plus "/" and the id, for example base + "/42". It
	 * starts in a new task.
	 */
	protected void openContactEditor() {

		Intent editContactIntent = new Intent(
				"android.intent.action.EDIT",
				Uri.parse(AccountManager.getContactsUri() + "/" + contact.getId()));
		editContactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(editContactIntent);

	}

	protected void startThemePicker() {
		Intent mIntent = new Intent(this, ThemeListActivity.class);
		startActivityForResult(mIntent, ACTIVITY_PICK_THEME);
	}

	protected void clearTheme() {
		// Null here removes the theme. hasTheme then reports false, so the rebuilt menu offers to
		// assign one.
		ContactPrefs.setString(context, contact, "pContactTheme", null);
		refreshContact();
		buildMenu();
	}

	/**
	 * Deletes the file only when the stored path is the recorded-video path, so a video picked
	 * from the phone's library stays on disk. The path preference is cleared whenever no exception
	 * occurs.
	 */
	protected void deleteVideo() {
		try {
			String path = FileHelper.getVideoPath(context, contact, true);
			File video = new File(path);
			if ((path != null) && (new File(path).exists())) {
				if (path.equals(FileHelper.getRecordedVideoPath(context, contact, true))){
					video.delete();
				}
			}

			ContactPrefs.setString(context, contact, "pVideoPath", null);

		} catch (Exception ex) {
			Logger.logWithTag("mytag", ex.getMessage());
		}
		refreshContact();
		buildVideoMenu();
	}

	protected void pickVideo() {
		Intent intent = new Intent();
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_PICK);
		this.startActivityForResult(intent, ACTIVITY_PICK_VIDEO);
	}

	protected void captureVideo() {
		// Shares the pick request code, so a recorded video goes through the same path lookup and
		// crop flow as a picked one.
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		this.startActivityForResult(intent, ACTIVITY_PICK_VIDEO);
	}

	/**
	 * Clearing the Facebook uid and zeroing the last update time unlinks the contact;
	 * isFacebookSynced then gives false and the main menu offers sync again.
	 */
	protected void unsyncFacebook() {
		ContactPrefs.setString(context, contact, "fbuid", null);
		ContactPrefs.setLong(context, contact, "fbLastUpdate", 0L);
		refreshContact();

		buildMenu();
	}

	protected void reloadAlbums() {
		loadFacebookAlbums();
	}

	/**
	 * Passes the source as a "url" extra rather than as intent data. Unlike the gallery path, it
	 * leaves the destination file in place, which the camera path needs because its source and
	 * destination are the same file.
	 */
	protected void startCropFromUrl(String path) {

		File destFile = new File(FileHelper.getPicturePath(context, contact, true));
		File destFolder = new File(destFile.getParent());
		destFolder.mkdirs();

		Intent intent = new Intent(getApplicationContext(),
				CropPortraitActivity.class);
		intent.putExtra("url", path);
		intent.putExtra(
				IntentExtras.EXTRA_CONTACT, contact);
		this.startActivityForResult(intent, ACTIVITY_CROP_IMAGE);

	}

	final void takePicture() {

		// On SDK 7 or later the in-app camera screen is used. Older versions hand the picture path
		// to the system camera, whose result comes back as ACTIVITY_CROP_IMAGE_FSL and is then
		// cropped.
		if (FileHelper.getSdkVersion() > 6) {
			Intent intent = new Intent(context,
					TakePictureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable(
					IntentExtras.EXTRA_CONTACT,
					contact);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, ACTIVITY_TAKE_IMAGE);

		} else {
			Intent cameraIntent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(
					FileHelper.getPicturePath(context, contact,
							true));
			Uri outputFileUri = Uri.fromFile(file);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			startActivityForResult(cameraIntent, ACTIVITY_CROP_IMAGE_FSL);
		}

	}

	/**
	 * Deletes both picture variants, with the path flag true and false, and zeroes the Facebook
	 * update time. The private-caller and unknown-caller contacts also have their shared picture
	 * reset.
	 */
	protected void deleteImages() {
		try {
			File sdFile1 = new File(FileHelper.getPicturePath(context,
							contact, true));
			
			if (sdFile1.exists()){
				sdFile1.delete();
			}

			File sdFile2 = new File(FileHelper.getPicturePath(context,
							contact, false));
			
			if (sdFile2.exists()){
				sdFile2.delete();
			}

			ContactPrefs.setLong(context, contact, "fbLastUpdate", 0L);

		} catch (Exception ex) {
			Logger.logWithTag("mytag", ex.getMessage());
		}
		
		if (contact.isPrivateCaller()){
			ContactHelper.resetPrivateCallerPicture();
		}
		
		if (contact.isUnknownCaller()){
			ContactHelper.resetUnknownCallerPicture();
		}

		refreshContact();
		buildPhotoMenu();
	}

	protected void reloadFriends() {
		loadFriends();
	}

	protected void pickImage() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		this.startActivityForResult(intent, ACTIVITY_SELECT_IMAGE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Back steps up one level according to menuMode. For example, album grid leads to the
		// friend list (or a new friend load), and the friend list leads to the photo menu. With
		// mode 1 or on the main menu, the key goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mode != 1)) {

			switch (menuMode) {
			case MENU_MODE_MAIN:
				result = super.onKeyDown(keyCode, event);
				break;
			case MENU_MODE_FRIEND:
				buildPhotoMenu();
				break;
			case MENU_MODE_FRIEND_LIST:
				buildPhotoMenu();
				break;
			case MENU_MODE_ALBUM_FULL:
				showFriendsOrMenu();
				break;
			case MENU_MODE_ALBUM:
				buildMenu();
				break;
			default:
				buildMenu();
				break;
			}
		} else {
			result = super.onKeyDown(keyCode, event);

		}
		// True means the key was used for in-screen navigation, except where super decided the
		// result.
		return result;
	}

	protected void showContactInfo() {
		// Passes the contact's phone number, or the fixed string "123" when there is no contact or
		// no number.
		FacebookRequester.getInstance(context).launch(
				((contact != null) && (contact.getPhoneNumber() != null) && (contact
						.getPhoneNumber() != null)) ? contact.getPhoneNumber() : "123",
						false, null, true, contact);
	}

	/**
	 * Rebuilds the main list. Each toggling pair of items carries its own trailing number (sync 12
	 * and unsync 11, theme 4 and 16, block 5 and 17, ignore 19 and 20), so the state shown decides
	 * which number the item has.
	 */
	protected void buildMenu() {
		menuMode = MENU_MODE_MAIN;
		Logger.logWithArgs("mytag", new Object[] { "buildMenu" });

		menuItems = new ArrayList<MenuItem2>();

		// Preview item
		menuItems
		.add(new MenuItem2(
				getString(R.string.preview),
				getResources().getDrawable(
						R.drawable.preview),
						getString(R.string.previewDetail), 2));

		// Load pictures menu item
		menuItems.add(new MenuItem2(getString(R.string.contactEditPicture),
				getResources().getDrawable(R.drawable.edit), "", 0));

		// Load videos menu item
		menuItems.add(new MenuItem2(getString(R.string.contactEditVideo),
				getResources().getDrawable(R.drawable.video), "", 3));

		// FSL Add HD Contact
		if ((FileHelper.getSdkVersion() >= 8)
				&& !FileHelper.isLiteMode(this)
				&& !FileHelper.isSafeMode(this)
				&& FileHelper.hasPictureFile(
						context, contact)
						&& (contact != null) && (contact.isUnknownCaller() == false)
						&& (contact.isPrivateCaller() == false)) {
			menuItems.add(new MenuItem2(getString(R.string.fslAddHdContact),
					getResources().getDrawable(R.drawable.icon_fsl), "", 18));
		}

		// Facebook sync item
		if (contact != null) {
			if (!ContactHelper
					.isFacebookSynced(context, contact)) {
				menuItems.add(new MenuItem2(getString(R.string.syncFacebook),
						getResources().getDrawable(R.drawable.facebook), "", 12));
			} else
				menuItems
				.add(new MenuItem2(getString(R.string.unsyncFacebook),
						getResources().getDrawable(R.drawable.facebook),
						"", 11));
		}

		// Assign or unassign theme to contact
		if ((FileHelper.getSdkVersion() > 3)
				&& !FileHelper.isLiteMode(this)
				&& !FileHelper.isSafeMode(this)) {
			if (!ContactHelper.hasTheme(context,
					contact)) {
				menuItems.add(new MenuItem2(
						getString(R.string.themeAssignContact),
						getResources().getDrawable(R.drawable.theme), "", 4));
			} else
				menuItems.add(new MenuItem2(
						getString(R.string.themeUnassignContact),
						getResources().getDrawable(R.drawable.theme), "", 16));
		}

		if (contact != null) {

			if (ContactHelper
					.isBlocked(context, contact)) {
				menuItems.add(new MenuItem2(getString(R.string.unblockContact),
						getResources().getDrawable(R.drawable.block), "", 17));

			} else {
				menuItems.add(new MenuItem2(getString(R.string.blockContact),
						getResources().getDrawable(R.drawable.block), "", 5));

			}

			if (ContactHelper.isIgnored(
					context, contact)) {
				menuItems
				.add(new MenuItem2(getString(R.string.unignoreContact),
						getResources().getDrawable(R.drawable.ignore), "",
						20));

			} else {
				menuItems.add(new MenuItem2(getString(R.string.ignoreContact),
						getResources().getDrawable(R.drawable.ignore), "", 19));

			}

		}

		showMenu();

	}

	protected void buildVideoMenu() {

		menuMode = MENU_MODE_VIDEO;

		menuItems = new ArrayList<MenuItem2>();

		menuItems
		.add(new MenuItem2(getString(R.string.pickCamera),
				getResources().getDrawable(R.drawable.phone), "", 13));
		menuItems.add(new MenuItem2(getString(R.string.pickPhone),
				getResources().getDrawable(R.drawable.sdcard), "", 14));

		// The delete item, number 15, is offered only when a video file exists for the contact.
		if (FileHelper.hasVideoFile(context,
				contact)) {
			menuItems
			.add(new MenuItem2(getString(R.string.deleteVideo),
					getResources().getDrawable(R.drawable.bin), "", 15));
		}
		showMenu();

	}

	protected void openFullVersionDialog() {
		Intent intent = new Intent(this, GetFullActivity.class);
		intent.putExtra("text", this.getText(R.string.freeText));
		this.startActivity(intent);
	}

	protected void openFullVersionNoFacebook() {

		Intent intent = new Intent(this, GetFullActivity.class);
		intent.putExtra("text", this.getText(R.string.freeNoFacebook));
		this.startActivity(intent);

	}

	/**
	 * Hides the album grid first. In the free version with its limit reached, it opens the upgrade
	 * screen and returns, leaving menuMode and the current list unchanged.
	 */
	protected void buildPhotoMenu() {

		GridView gv = (GridView) findViewById(R.id.albumGridView);
		gv.setVisibility(View.GONE);

		if (FileHelper.isFreeVersion(context)) {
			AppAccount acc = AccountManager.getAccount(this);
			if ((FileHelper.isFreeLimitReached(context, acc))) {
				openFullVersionDialog();
				return;
			}
		}

		menuMode = MENU_MODE_IMAGE;

		menuItems = new ArrayList<MenuItem2>();

		menuItems
		.add(new MenuItem2(getString(R.string.pickCamera),
				getResources().getDrawable(R.drawable.phone), "", 7));
		menuItems.add(new MenuItem2(getString(R.string.pickPhone),
				getResources().getDrawable(R.drawable.sdcard), "", 8));
		menuItems.add(new MenuItem2(getString(R.string.pickFacebook),
				getResources().getDrawable(R.drawable.facebook), "", 9));

		// The delete item, number 10, appears only when a picture file exists.
		if (FileHelper.hasPictureFile(context,
				contact)) {
			menuItems.add(new MenuItem2(getString(R.string.delete),
					getResources().getDrawable(R.drawable.bin), "", 10));

		}

		showMenu();

	}

	/**
	 * Swaps the shared list for the album grid and sets MENU_MODE_ALBUM_FULL, so Back returns to
	 * the friends.
	 */
	private void showAlbumGrid(ArrayList<Photo> albumPhotos) {

		menuMode = MENU_MODE_ALBUM_FULL;

		ListView lview = (ListView) findViewById(R.id.ListViewOption);
		lview.setVisibility(View.GONE);

		GridView gview = (GridView) findViewById(R.id.albumGridView);
		gview.setVisibility(View.VISIBLE);

		GridAdapter adapter = new GridAdapter(getApplicationContext(),
				albumPhotos);

		gview.setAdapter(adapter);

		gview.setOnItemClickListener(albumListener);

	}

	private void showFriendsOrMenu() {

		if (friends != null) {
			showFriendListMenu(friends);
		} else {
			loadFriends();
		}
	}

	/**
	 * Caches the friends so that a later Back from an album grid shows them again without another
	 * load.
	 */
	private void showFriendListMenu(List<Friend> friends) {
		Logger.log("buildFriendListMenu");

		// Show list of friends
		this.friends = friends;

		menuMode = MENU_MODE_FRIEND_LIST;

		FriendAdapter adapter = new FriendAdapter(this, friends);
		ListView lv = (ListView) findViewById(R.id.ListViewOption);
		lv.setVisibility(View.VISIBLE);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(friendListener);

		GridView gv = (GridView) findViewById(R.id.albumGridView);
		gv.setVisibility(View.GONE);

	}

	protected void loadFacebookAlbums() {
		// Set before the load starts, so a Back press during loading already goes to the main
		// menu.
		menuMode = MENU_MODE_ALBUM;
		FacebookLoader.load(this, true, null,
				new FacebookAlbumCallback(this));
	}

	private void loadFriends() {
		// Set before loading, so Back during the load returns to the photo menu.
		menuMode = MENU_MODE_FRIEND;
		FacebookLoader.load(this, true, null, new FriendCallback(
				this));
	}

	/**
	 * Makes the list visible again, since showAlbumGrid hides it. It re-attaches the menu
	 * listener, which showFriendListMenu replaces.
	 */
	public void showMenu() {
		// create our list and custom adapter
		MenuAdapter adapter = new MenuAdapter(this, this.menuItems);
		ListView lv = (ListView) findViewById(R.id.ListViewOption);
		lv.setVisibility(View.VISIBLE);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(menuListener);

	}

	/**
	 * Queries the media DATA column through managedQuery, so the activity manages the cursor. It
	 * reads the first row. A null or empty cursor throws here, and the callers catch that.
	 */
	public String getImagePath(Uri uri) {
		String selectedImagePath;
		Uri selectedImageUri = uri;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(selectedImageUri, filePathColumn, null,
				null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		selectedImagePath = cursor.getString(column_index);
		return selectedImagePath;
	}

	/**
	 * Same lookup as getImagePath but on the video DATA column. It is called three times per pick,
	 * and each call runs a new query.
	 */
	public String getVideoPath(Uri uri) {
		String selectedImagePath;
		Uri selectedImageUri = uri;
		String[] filePathColumn = { MediaStore.Video.Media.DATA };
		Cursor cursor = managedQuery(selectedImageUri, filePathColumn, null,
				null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		cursor.moveToFirst();
		selectedImagePath = cursor.getString(column_index);
		return selectedImagePath;
	}

}

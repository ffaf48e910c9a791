/*
 * Runs the action screen for one contact or for the hidden or unknown caller entries. A header
 * with name, photo and status icons sits above one ListView that is swapped between the main,
 * picture, video, Facebook friend and album menus, and a grid of Facebook pictures can take its
 * place. menuState records what is showing, and the back key uses it to step back one level.
 * Actions needing another screen start it with a request code; onActivityResult applies the
 * result, refreshes the header and rebuilds the matching menu. Files and preferences for the entry
 * are keyed by getContactKey.
 */
package com.welvono.fscikernel.ui.editcontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvono.fscikernel.R;
import com.welvono.fscikernel.camera.TakePictureActivity;
import com.welvono.fscikernel.service.BitmapService;
import com.welvono.fscikernel.service.CallEventDetail;
import com.welvono.fscikernel.service.ContactService;
import com.welvono.fscikernel.service.FSCIService;
import com.welvono.fscikernel.ui.CropVideoActivity;
import com.welvono.fscikernel.ui.GetFullActivity;
import com.welvono.fscikernel.ui.TopBar;
import com.welvono.kernel.contacts.Contact;
import com.welvono.kernel.contacts.ContactAPI;
import com.welvono.kernel.contacts.ContactList;
import com.welvono.kernel.contacts.Phone;
import com.welvono.kernel.crop.CropActivity;
import com.welvono.kernel.facebook.ui.FacebookService;
import com.welvono.kernel.facebook.ui.ImageAdapter;
import com.welvono.kernel.tools.ContactPreference;
import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactActionActivity extends Activity {

	Context context;
	int menuState;
	List friends;
	List menuItems;
	List albums;
	Contact contact;
	private TopBar topBar;
	private boolean hiddenCaller = false;
	private boolean unknownCaller = false;

	final Handler syncPictureHandler = new SyncPictureHandler(this);
	final Handler pictureHandler = new PictureHandler(this);

	private Bitmap photo = null;

	private final AdapterView.OnItemClickListener friendMenuClickListener = new FriendMenuClickListener(
			this);
	private final AdapterView.OnItemClickListener friendListClickListener = new FriendListClickListener(
			this);
	private final AdapterView.OnItemClickListener albumMenuClickListener = new AlbumMenuClickListener(
			this);
	final AdapterView.OnItemClickListener gridClickListener = new PictureGridClickListener(this);
	private final AdapterView.OnItemClickListener actionMenuClickListener = new ActionMenuClickListener(
			this);

	/**
	 * Resolves a media content Uri to its file path through the DATA column. getColumnIndexOrThrow
	 * throws IllegalArgumentException when the column is absent, and the gallery branch of
	 * onActivityResult catches that.
	 */
	private String getImagePath(Uri uri) {
		String[] columns = { MediaStore.Images.Media.DATA };
		Cursor cur = managedQuery(uri, columns, null, null, null);
		int columnIndex = cur
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cur.moveToFirst();
		return cur.getString(columnIndex);
	}
	
	/**
	 * Same lookup as getImagePath, using the video DATA column.
	 */
	private String getVideoPath(Uri uri) {
		String[] columns = { MediaStore.Video.Media.DATA };
		Cursor cur = managedQuery(uri, columns, null, null, null);
		int columnIndex = cur
				.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		cur.moveToFirst();
		return cur.getString(columnIndex);
	}

	// Replaces the list with the grid of Facebook pictures
	final void showPictureGrid() {
		// State 4, so the back key returns to the album menu.
		menuState = 4;
		((ListView) findViewById(R.id.action_list)).setVisibility(View.GONE);
		GridView grid = (GridView) findViewById(2131296263);
		grid.setVisibility(View.VISIBLE);
		grid.setAdapter(new ImageAdapter(getApplicationContext(),
				FacebookService.getInstance().getPictures()));
		grid.setOnItemClickListener(gridClickListener);
	}

	// Uses the own camera screen on newer devices, the system capture otherwise
	final void takePicture() {
		// The own screen's result returns as request 0, the system capture's as request 9.
		if (Tool.getSdkVersion() > 6) {
			Intent intent = new Intent(context, TakePictureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("gName", getContactKey());
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", Uri.fromFile(new File(Tool
					.getPicturePath(context, getContactKey(), false))));
			startActivityForResult(intent, 9);
		}
	}

	final void refreshContactView() {
		// The title starts as the contact name, and the unknown and then hidden caller labels
		// override it, so the hidden label takes precedence.
		String title = null;
		if (contact != null) {
			title = contact.getName();
		}
		if (unknownCaller)
			title = getString(R.string.unknown_caller);
		if (hiddenCaller)
			title = getString(R.string.hidden_caller);

		Log.info("avant getCallEventDetailFromContactIdWithoutPicture");

		// The detail is looked up by the title, so pseudo entries resolve through their label.
		CallEventDetail ced = ContactService.getInstance().getDetailForNumber(
				context, title);

		ContactService.getInstance();
		// Each status flag is read by the contact key and drives one icon in the header.
		boolean hasPicture = Tool.hasPicture(context, getContactKey());
		ContactService.getInstance();
		boolean hasVideo = Tool.hasVideo(context, getContactKey());
		boolean hasFacebookId = ContactService.getInstance().hasFacebookId(
				context, getContactKey());
		ContactService.getInstance();
		boolean blocked = ContactPreference.getBoolean(context,
				getContactKey(), "blocked");
		boolean hasContactTheme = ContactService.getInstance().hasContactTheme(
				context, getContactKey());

		View v = findViewById(R.id.action_bar_root);

		ContactService.getInstance().setIconVisibility(v, hasPicture,
				hasVideo, hasFacebookId, blocked, hasContactTheme);

		// Set the name
		TextView txtName = (TextView) findViewById(R.id.row_title);
		txtName.setText(title);

		// Get Image from ContactService
		photo = ContactService.getInstance().recycleBitmap(photo);
		photo = ced.picture;

		ImageView imageView = (ImageView) v.findViewById(R.id.contact_image);
		imageView.setImageBitmap(ced.picture);
		imageView.setBackgroundDrawable(null);
	}

	final void showAlbumMenu() {
		Log.debug("buildFriendListMenu");

		// State 3, so back returns to the friend menu.
		menuState = 3;

		albums = FacebookService.getInstance().getAlbums();
		ListAdapter albumList = new AlbumMenuArrayAdapter(this, albums);
		((GridView) findViewById(2131296263)).setVisibility(View.GONE);

		ListView view = (ListView) findViewById(R.id.action_list);
		view.setVisibility(View.VISIBLE);
		view.setAdapter(albumList);
		view.setOnItemClickListener(albumMenuClickListener);
	}

	final void showFriendMenu() {
		// State 2 is shared with showFriendListMenu, so back from either returns to the picture
		// menu.
		menuState = 2;

		// With a contact the list is narrowed by getFriendsFor; pseudo entries get every friend.
		if (contact != null) {
			friends = FacebookService.getInstance().getFriendsFor(contact);
		} else {
			friends = FacebookService.getInstance().getFriends();
		}

		ListAdapter friendList = new FriendMenuArrayAdapter(this, friends);
		ListView view = (ListView) findViewById(R.id.action_list);
		view.setVisibility(View.VISIBLE);
		view.setAdapter(friendList);
		view.setOnItemClickListener(friendMenuClickListener);
	}

	final String getContactKey() {
		// A contact with no name keys as '?', and a pseudo entry keys by its cleaned label. With
		// neither a contact nor a flag, the key stays null.
		String retour = null;
		if (contact != null) {
			if (contact.getName() == null)
				retour = "?";
			else
				retour = Tool.cleanName(contact.getName());
		} else {
			if (hiddenCaller)
				retour = Tool.cleanName(this.getString(R.string.hidden_caller));
			else if (unknownCaller)
				retour = Tool.cleanName(this.getString(R.string.unknown_caller));
		}
		return retour;
	}

	private void showMenu() {

		// Shows whatever menuItems holds right now, so each build method fills the list before
		// calling this.
		ListAdapter menuAdapter = new ActionMenuArrayAdapter(this, menuItems);

		ListView view = (ListView) findViewById(R.id.action_list);
		view.setVisibility(View.VISIBLE);
		view.setAdapter(menuAdapter);
		view.setOnItemClickListener(actionMenuClickListener);

	}

	protected final void showToast() {
		Toast toast = Toast
				.makeText(context, getString(R.string.error), 1/* Toast.LENGTH_LONG */);
		toast.show();
	}

	protected final void startCrop(String string) {
		// Creates the picture's parent directory first so the crop can write there; the result
		// returns as request 2.
		File dest = new File(Tool.getPicturePath(context, getContactKey(), false));
		File destPathFile = new File(dest.getParent());
		destPathFile.mkdirs();
		Intent intent = new Intent(getApplicationContext(), CropActivity.class);
		intent.putExtra("url", string);
		intent.putExtra("theName", getContactKey());
		startActivityForResult(intent, 2);
	}

	protected final void openContactEditor() {
		Intent intent1;
		// Needs a non-null contact; the editor Uri is the contacts Uri with the contact id
		// appended.
		String k = ContactAPI.getInstance().getContactsUri();
		Uri uri = Uri.parse(k + "/" + contact.getId());
		intent1 = new Intent("android.intent.action.EDIT", uri);
		intent1.addFlags(0x10000000);
		context.startActivity(intent1);
	}

	protected final void resetTheme() {
		// Clearing the theme preference and rebuilding the menu swaps the default-theme item back
		// to the theme item.
		ContactPreference.setString(context,
				getContactKey(), "pContactTheme", null);
		refreshContactView();
		buildMenu();
	}

	protected final void removeVideo() {
		try {
			String videoName = Tool.getVideoPath(context, getContactKey());
			File photoFile = new File(videoName);
			// Only a video at the default path is deleted; a gallery video, whose own path request
			// 4 stores, keeps its file while its preference is cleared.
			if (photoFile.exists() && videoName.equals(Tool.getDefaultVideoPath(getContactKey())))
				photoFile.delete();
			ContactPreference.setString(context, getContactKey(), "pVideoPath", null);
		} catch (Exception e) {
			Log.error("mytag", e.getMessage());
		}
		// Runs after a failure too, so the header and menu are redrawn either way.
		refreshContactView();
		buildVideoMenu();
	}

	protected final void resetFacebookId() {
		ContactPreference.setString(context,
				getContactKey(), "fbuid", null);
		refreshContactView();
		buildMenu();
	}

	protected final void pickFacebookPicture() {
		// Request code 8 routes the authorization result to syncPictureHandler.
		FacebookService.getInstance().authorize(context, this,
				8,
				syncPictureHandler);
	}

	protected final void removePicture() {
		try {
			// Both variants from getPicturePath, with the flag false and true, are deleted.
			File photoFile = new File(Tool.getPicturePath(context, getContactKey(), false));
			if (photoFile.exists())
				photoFile.delete();
			File photoFile1 = new File(Tool.getPicturePath(context, getContactKey(), true));
			if (photoFile1.exists()) {
				photoFile1.delete();
			}
		} catch (Exception e) {
			Log.error("mytag", e.getMessage());
		}
		// Pseudo entries also drop their bitmap held by ContactService.
		if (unknownCaller)
			ContactService.getInstance().clearUnknownBitmap();
		if (hiddenCaller)
			ContactService.getInstance().clearHiddenBitmap();
		refreshContactView();
		buildPictureMenu();
	}

	protected final void pickFacebookPictureSync() {
		// Request code 3 routes the authorization result to pictureHandler.
		FacebookService.getInstance().authorize(context, this,
				3, pictureHandler);
	}

	protected final void callContact() {
		FSCIService service = FSCIService.getInstance(context);
		String fullNumberWithoutDashes = "123";
		// Uses the contact's first phone number when it has one.
		if ((contact != null) && (contact.getPhones() != null)
				&& (contact.getPhones().size() > 0))
			fullNumberWithoutDashes = ((Phone) contact.getPhones().get(0))
					.getNumber();

		// Pseudo entries pass their label as the last argument; a real contact passes null.
		if (hiddenCaller)
			service.showCallScreenWithSms(fullNumberWithoutDashes, false, null,
					true, context.getString(R.string.hidden_caller));
		else if (unknownCaller)
			service.showCallScreenWithSms(fullNumberWithoutDashes, false, null,
					true, context.getString(R.string.unknown_caller));
		else
			service.showCallScreenWithSms(fullNumberWithoutDashes, false, null,
					true, null);
	}

	protected final void buildMenu() {
		topBar.setTitle(R.string.title_tag);
		// State 0 is the top level, where back falls through to the default key handling.
		menuState = 0;

		Log.trace("mytag", new Object[] { "buildMenu" });

		// The rows are rebuilt on each call, so the toggled items follow the current preferences.
		// A contact gets six rows; a pseudo entry gets four, without the Facebook sync and lock
		// rows.
		menuItems = new ArrayList();
		menuItems.add(new MyMenuItem(getString(R.string.title_contact),
				getResources().getDrawable(R.drawable.ic_brand_about),
				getString(R.string.description_contact),
				2));
		menuItems.add(new MyMenuItem(getString(R.string.title_picture),
				getResources().getDrawable(2130837529), "",
				0));
		menuItems.add(new MyMenuItem(getString(R.string.title_video),
				getResources().getDrawable(R.drawable.ic_brand_video), "",
				3));
		if (contact != null) {
			// Offers sync while no Facebook id is stored and reset-sync once one is.
			if (!ContactService.getInstance().hasFacebookId(context,
					getContactKey()))
				menuItems.add(new MyMenuItem(getString(R.string.title_synch),
						getResources().getDrawable(R.drawable.ic_brand_picture),
						"", 12));
			else
				menuItems.add(new MyMenuItem(getString(R.string.title_reset_synch),
						getResources().getDrawable(R.drawable.ic_brand_picture),
						"", 11));
		}
		// Offers the theme picker until a theme is stored, then the default-theme reset.
		if (!ContactService.getInstance().hasContactTheme(context,
				getContactKey()))
			menuItems.add(new MyMenuItem(getString(R.string.title_theme),
					getResources().getDrawable(R.drawable.ic_launcher_settings),
					"", 4));
		else
			menuItems.add(new MyMenuItem(getString(R.string.title_default_theme),
					getResources().getDrawable(R.drawable.ic_launcher_settings),
					"", 16));
		if (contact != null) {
			ContactService.getInstance();
			// Lock or unlock follows the 'blocked' preference.
			if (ContactPreference.getBoolean(context,
					getContactKey(), "blocked")) {
				menuItems.add(new MyMenuItem(getString(R.string.title_unlock),
						getResources().getDrawable(R.drawable.ic_brand_private),
						"", 17));
			} else {
				menuItems.add(new MyMenuItem(getString(R.string.title_lock),
						getResources().getDrawable(R.drawable.ic_brand_private),
						"", 5));
			}
		}
		showMenu();

	}

	protected final void buildVideoMenu() {
		topBar.setTitle(R.string.title_video);
		// State 5 falls to the default branch of onKeyDown, so back returns to the main menu.
		menuState = 5;

		menuItems = new ArrayList();
		menuItems.add(new MyMenuItem(getString(R.string.pick_picture),
				getResources().getDrawable(R.drawable.ic_brand_camera), "",
				13));
		menuItems.add(new MyMenuItem(getString(R.string.grab_picture),
				getResources().getDrawable(R.drawable.ic_brand_photo), "",
				14));
		// The remove item appears only when a video exists for the key.
		if (Tool.hasVideo(context, getContactKey()))
			menuItems.add(new MyMenuItem(getString(R.string.remove_video),
					getResources().getDrawable(R.drawable.ic_brand_delete), "",
					15));
		showMenu();
	}

	protected final void openFullInfo() {
		Intent intentA = new Intent(this, GetFullActivity.class);
		CharSequence text = getText(R.string.get_full_editor);
		intentA.putExtra("text", text);
		this.startActivity(intentA);
	}

	protected final void buildPictureMenu() {
		// In the free version, once the contact limit is reached, this opens GetFullActivity and
		// returns without changing menuState or the list.
		if (Tool.isFreeVersion(context)) {
			ContactList contactList = ContactAPI.getInstance().getContacts(this, false,
					false);
			if (Tool.isContactLimitReached(context, contactList)) {
				Intent intentA = new Intent(this, GetFullActivity.class);
				CharSequence text = getText(R.string.get_full_camera);
				intentA.putExtra("text", text);
				this.startActivity(intentA);
				return;
			}
		}

		topBar.setTitle(R.string.title_picture);
		// State 1 also falls to the default back branch.
		menuState = 1;

		menuItems = new ArrayList();
		menuItems.add(new MyMenuItem(getString(R.string.pick_picture),
				getResources().getDrawable(R.drawable.ic_brand_camera), "",
				7));
		menuItems.add(new MyMenuItem(getString(R.string.grab_picture),
				getResources().getDrawable(R.drawable.ic_brand_photo), "",
				8));
		menuItems.add(new MyMenuItem(getString(R.string.crop_picture),
				getResources().getDrawable(R.drawable.ic_brand_picture), "",
				9));
		// The remove item appears only when a picture exists for the key.
		if (Tool.hasPicture(context, getContactKey()))
			menuItems.add(new MyMenuItem(getString(R.string.remove_picture),
					getResources().getDrawable(R.drawable.ic_brand_delete), "",
					10));
		showMenu();
	}

	protected final void showFriendListMenu() {
		// Same list as showFriendMenu, but clicks go to friendListClickListener.
		menuState = 2;

		if (contact != null) {
			friends = FacebookService.getInstance().getFriendsFor(contact);
		} else {
			friends = FacebookService.getInstance().getFriends();
		}

		ListAdapter friendList = new FriendMenuArrayAdapter(this, friends);
		ListView view = (ListView) findViewById(R.id.action_list);
		view.setVisibility(View.VISIBLE);
		view.setAdapter(friendList);
		view.setOnItemClickListener(friendListClickListener);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		switch (requestCode) {
		case 0: // picture taken with the own camera screen
			// This branch doesn't check resultCode. A real contact's bitmap is rebuilt from the
			// file; pseudo entries only drop their bitmap held by ContactService.
			if (contact != null)
				BitmapService.getInstance().updateContactBitmap(getApplicationContext(),
						getContactKey(), contact.getId());
			else {
				if (unknownCaller)
					ContactService.getInstance().clearUnknownBitmap();
				if (hiddenCaller)
					ContactService.getInstance().clearHiddenBitmap();
			}
			refreshContactView();
			buildPictureMenu();
			break;
		case 1: // picture picked from the gallery
			if (resultCode == RESULT_OK) {
				try {
					Log.debug("ACTIVITY_SELECT_IMAGE "
							+ getImagePath(returnedIntent.getData()));
					// Any failure here, such as the path lookup throwing, lands in the catch and
					// shows the select_picture_faild toast.
					Uri shot_uri = Uri.fromFile(new File(
							getImagePath(returnedIntent.getData())));
					File dest = new File(Tool.getPicturePath(context, getContactKey(),
							false));
					File destPathFile = new File(dest.getParent());
					destPathFile.mkdirs();
					// The current picture file is removed, after its directory is created, before
					// the crop starts.
					dest.delete();
					Intent intent = new Intent(getApplicationContext(),
							CropActivity.class);
					intent.putExtra("theName", getContactKey());
					intent.setData(shot_uri);
					startActivityForResult(intent,
							2);
				} catch (Exception exception) {
					Toast toast = Toast
							.makeText(
									context,
									context.getString(R.string.select_picture_faild),
									1);
					toast.show();
				}
			} else
				refreshContactView();
			break;
		case 2: // picture cropped
			if (contact != null)
				BitmapService.getInstance().updateContactBitmap(getApplicationContext(),
						getContactKey(), contact.getId());
			else {
				if (unknownCaller)
					ContactService.getInstance().clearUnknownBitmap();
				if (hiddenCaller)
					ContactService.getInstance().clearHiddenBitmap();
			}
			refreshContactView();
			buildPictureMenu();
			break;
		case 3:
			Log.debug("ACTIVITY_SELECT_FACEBOOK_PICTURE");
			// The Facebook callback gets the result before RESULT_OK is checked; on success the
			// data loads into pictureHandler, otherwise the error toast shows.
			FacebookService.getInstance().authorizeCallback(requestCode, resultCode, returnedIntent);
			if (resultCode == RESULT_OK) {
				FacebookService.getInstance().loadData(this, pictureHandler);
			} else {
				showToast();
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				Uri videoUri = returnedIntent.getData();
				Log.debug("ACTIVITY_PICK_VIDEO : " + getVideoPath(videoUri));
				// Stores the gallery path and sets the zoom and offsets to null, then crops the
				// video with request 6.
				ContactPreference.setString(context,
						getContactKey(), "pVideoPath", getVideoPath(videoUri));
				ContactPreference.setFloat(this, getContactKey(), "pVideoZoom", null);
				ContactPreference.setFloat(this, getContactKey(), "pVideoDx", null);
				ContactPreference.setFloat(this, getContactKey(), "pVideoDy", null);
				Intent intent = new Intent(getApplicationContext(),
						CropVideoActivity.class);
				intent.putExtra("theName", getContactKey());
				intent.putExtra("path", getVideoPath(videoUri));
				startActivityForResult(intent, 6);
			}
			// The header and video menu refresh right away, also when the pick was cancelled.
			refreshContactView();
			buildVideoMenu();
			break;
		case 5:
			refreshContactView();
			buildVideoMenu();
			break;
		case 6: // video cropped
			refreshContactView();
			buildVideoMenu();
			break;
		case 7:
			if (resultCode == RESULT_OK) {
				String themeValue = returnedIntent.getStringExtra("pTheme");
				// A missing extra is stored as an empty string rather than null.
				if (themeValue == null)
					themeValue = "";
				ContactPreference.setString(context,
						getContactKey(), "pContactTheme", themeValue);
				refreshContactView();
				buildMenu();
			}
			break;
		case 8:
			Log.debug("ACTIVITY_SELECT_FACEBOOK_PICTURE_SYNC");
			// Mirrors request 3 but loads into syncPictureHandler.
			FacebookService.getInstance().authorizeCallback(requestCode, resultCode, returnedIntent);
			if (resultCode == RESULT_OK) {
				Log.debug("resultCode == Activity.RESULT_OK");
				FacebookService.getInstance().loadData(this, syncPictureHandler);
			} else {
				Log.debug("resultCode != Activity.RESULT_OK");
				showToast();
			}
			break;
		case 9: // picture taken with the system camera
			// On RESULT_OK the system camera has already written the file to the picture path, so
			// it goes straight to crop.
			if (resultCode == RESULT_OK)
				startCrop(Tool.getPicturePath(context, getContactKey(), false));
			break;
		default:
			break;
		}
	}

	public void onCreate(Bundle b) {
		context = this;
		destroyed = false;
		super.onCreate(b);
		
		setContentView(R.layout.quick_action);
		final LinearLayout layout = (LinearLayout) findViewById(R.id.action_bar_root);
		layout.setBackgroundColor(0xFFAEC0DB);
		
		// Without extras the lookup throws and is ignored, leaving id as "1". "-1" marks the
		// hidden caller and "-2" the unknown caller; only other ids load a Contact.
		String id = "1";
		try {
			id = this.getIntent().getExtras().getString("id");
		} catch (Exception ex) {
		}
		if (id.equals("-1") || id.equals("-2")) {
			if (id.equals("-1"))
				hiddenCaller = true;

			if (id.equals("-2"))
				unknownCaller = true;
		}
		if ((!hiddenCaller) && (!unknownCaller))
			contact = ContactAPI.getInstance().getContact(this, id);

		refreshContactView();

		// topBar must be set before buildMenu, which sets its title; refreshContactView doesn't
		// use it, so it can run first.
		topBar = (TopBar) findViewById(2131296260);
		this.buildMenu();

	}

	boolean destroyed;

	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Recycles the last header photo once the activity is torn down.
		photo = ContactService.getInstance().recycleBitmap(photo);
		System.gc();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retour = true;
		// Back walks the menus one level up: state 2 goes to the picture menu, 3 to friends and 4
		// to albums. State 0 uses the default handling that leaves the screen, and any other state
		// returns to the main menu. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			switch (menuState) {
			default:
				this.buildMenu();
				break;
			case 0: // '\0'
				retour = super.onKeyDown(keyCode, event);
				break;
			case 2: // '\002'
				this.buildPictureMenu();
				break;
			case 3: // '\003'
				showFriendMenu();
				break;
			case 4: // '\004'
				showAlbumMenu();
				break;
			}
		else
			retour = super.onKeyDown(keyCode, event);
		return retour;
	}
}

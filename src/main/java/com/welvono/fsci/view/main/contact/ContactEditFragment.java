/*
 * Lets the user change how one contact or group looks on incoming calls: its picture, video, theme
 * and Facebook link, and whether it is blocked or ignored. onCreate resolves the contact.
 * onCreateView inflates the layout and fills it through setupOptionList and updateContactView.
 * Each action either writes a ContactPreferences value and refreshes both views, or starts an
 * activity or fragment whose result comes back through onActivityResult, keyed by request code.
 * Picture flows end in CropActivity (request 2) and video flows in CropVideoActivity (request 6).
 */
package com.welvono.fsci.view.main.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.InterstitialAd;
import com.welvono.fsci.R;
import com.welvono.fsci.controller.keys.BundleKeys;
import com.welvono.fsci.controller.service.ContactGroups;
import com.welvono.fsci.controller.service.Settings2;
import com.welvono.fsci.controller.service.CallController;
import com.welvono.fsci.controller.service.ContactBitmapService;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.controller.service.ContactImageCache;
import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.controller.service.BitmapUtils;
import com.welvono.fsci.controller.service.facebook2.FacebookApi;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.Group;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.model.menu.LabeledIconItem;
import com.welvono.fsci.view.camera.TakePictureActivity;
import com.welvono.fsci.view.crop.CropActivity;
import com.welvono.fsci.view.crop.CropVideoActivity;
import com.welvono.fsci.view.gallery2.ContactPictureCategoryFragment;
import com.welvono.fsci.view.main.facebook.ContactPickerFragment;
import com.welvono.fsci.view.main.theme.ThemeListFragment;
import com.welvono.fsci.view.fullversion.GetFullActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives its own interstitial ad events, because loadInterstitialAd registers this fragment as
 * the listener.
 */
public class ContactEditFragment extends ContactDetailFragment2 implements AdListener {
	/**
	 * Resolved in onCreate and replaced by the unknown contact when the lookup fails, so it is
	 * non-null once onCreate has run.
	 */
	ContactEntity contact = null;

	private InterstitialAd interstitialAd;

	/**
	 * Set in onCreateView; updateContactView and setupOptionList find their views through it, so
	 * neither may run before onCreateView.
	 */
	private View rootView;

	/**
	 * Builds a new interstitial for each load; the ad is shown from onReceiveAd once it arrives,
	 * not here.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(getActivity(), "ca-app-pub-0000000000000000/0000000000");
		interstitialAd.setAdListener(this);
		final com.google.ads.AdRequest adRequest = new com.google.ads.AdRequest();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Each state has a paired item with its own id; for example, a blocked contact gets the
	 * unblock item (17) and any other contact the block item (5). The list must therefore be
	 * rebuilt after every state change.
	 */
	private List buildMiscOptions() {
		final List list = new ArrayList();

		if (contact != null && contact instanceof MiniContact)
			list.add(new LabeledIconItem(getString(R.string.editContact), getResources().getDrawable(R.drawable.action_notebook),
					6));

		// Theme items need an SDK above 3 and are hidden on Amazon and Orange builds.
		if (contact != null && AppUtils.getSdkVersion() > 3 && !AppUtils.isAmazonBuild(getHostContext()) && !AppUtils.isOrangeBuild(getHostContext()))
		{
			if (contact.hasTheme(getHostContext()))
				list.add(new LabeledIconItem(getString(R.string.themeUnassignContact), getResources().getDrawable(R.drawable.action_theme),
						22));
			else
				list.add(new LabeledIconItem(getString(R.string.themeAssignContact), getResources().getDrawable(R.drawable.action_theme),
						4));
		}
		if (contact != null) {
			
			// The HD3D item also needs SDK 8 or later and a contact that is neither unknown nor
			// pictureless.
			if ((contact instanceof MiniContact) && AppUtils.getSdkVersion() >= 8 && !AppUtils.isAmazonBuild(getHostContext())
					&& !AppUtils.isOrangeBuild(getHostContext()) && contact != null && !contact.isUnknown() && !contact.isPictureless())
				list.add(new LabeledIconItem(getString(R.string.HD3DAddContact), getResources().getDrawable(R.drawable.ic_action_hd3dlauncher),
						18));
			if (contact.isBlocked(getHostContext()))
				list.add(new LabeledIconItem(getString(R.string.unblockContact), getResources().getDrawable(R.drawable.action_pause),
						17));
			else
				list.add(new LabeledIconItem(getString(R.string.blockContact), getResources().getDrawable(R.drawable.action_pause),
						5));

			if (contact.isIgnored(getHostContext()))
				list.add(new LabeledIconItem(getString(R.string.unignoreContact), getResources().getDrawable(R.drawable.action_ignore),
						20));
			else
				list.add(new LabeledIconItem(getString(R.string.ignoreContact), getResources().getDrawable(R.drawable.action_ignore),
						19));
		}

		return list;
	}

	/**
	 * Recomputes the thumbnail and the row of status mini icons from the contact's stored state; a
	 * null bitmap leaves the previous thumbnail in place.
	 */
	final void updateContactView() {
		final ContactEntity contact2 = this.contact;
		final CallEventDetail callEvent = ContactBitmapService.createEvent(getHostContext(), contact2);
		final Bitmap bitmap = ContactBitmapService.getUpdateBitmap(getHostContext(), callEvent);

		final boolean previewIcon = contact2.hasPreviewFile(getHostContext());
		final boolean videofileIcon = contact2.hasVideoFile(getHostContext());
		final boolean facebookIcon = contact2.hasFacebookId(getHostContext());
		final boolean blockedIcon = contact2.isBlocked(getHostContext());
		final boolean themeIcon = contact2.hasTheme(getHostContext());
		final boolean ignoredIcon = contact2.isIgnored(getHostContext());
		final View layout = rootView.findViewById(R.id.contact);

		ContactBitmapService.setMiniIcons(layout, previewIcon, videofileIcon, facebookIcon, blockedIcon, ignoredIcon, themeIcon);

		if (bitmap != null) {
			final ImageView thumbIv = (ImageView) layout.findViewById(R.id.ImageViewThumb);
			if (thumbIv != null) {
				thumbIv.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Camera mode 0 tries the system camera intent first. Any exception there, such as failing to
	 * create the temp file or having no app to handle the intent, falls back to
	 * TakePictureActivity. Both paths use request 9.
	 */
	final void takeContactPicture() {
		if (checkAccess(getHostContext())) {
			if (Settings2.getCameraMode(getHostContext()) == 0) {
				try {
					captureImage();
				} catch (final Exception e) {
					startTakePictureActivity();
				}

			} else {
				startTakePictureActivity();
			}
		}
	}

	/**
	 * Flattens three sections into one list, each a plain header string followed by its
	 * LabeledIconItem entries, and installs a new adapter. Callers rerun it after every change so
	 * the toggled labels match the current state.
	 */
	protected void setupOptionList() {
		final ArrayList toAdd = new ArrayList();
		toAdd.add(getString(R.string.contactEditPicture));
		toAdd.addAll(buildPictureOptions());
		toAdd.add(getString(R.string.contactEditVideo));
		toAdd.addAll(buildVideoOptions());
		toAdd.add(getString(R.string.miscMenu));
		toAdd.addAll(buildMiscOptions());

		final ListView lv = (ListView) rootView.findViewById(R.id.ListViewOption);
		final ActionListAdapter adapter = new ActionListAdapter(getHostContext(), toAdd);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(optionClickListener);

	}

	/**
	 * Passes the text of resId to GetFullActivity under the "text" extra.
	 */
	protected void showText(final int resId) {
		final Intent intent = new Intent(getHostContext(), GetFullActivity.class);
		intent.putExtra("text", getText(resId));
		startActivity(intent);
	}

	/**
	 * One listener instance, reattached each time the list is rebuilt.
	 */
	private final AdapterView.OnItemClickListener optionClickListener = new ActionItemClickListener(this);


	/**
	 * Handles the result of the picker opened by openGalleryFragment (request 11). It stores the
	 * returned fbuid, resets fbLastUpdate to 0 and starts a photo sync bound to this fragment
	 * through RefreshHandler. It refreshes the screen at once, without waiting for the sync. A
	 * cancelled result changes nothing.
	 */
	public void onFacebookIdResult(final int resultCode, final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			final String fbuid = data.getStringExtra("fbuid");
			ContactPreferences.putStringPref(getHostContext(), contact, "fbuid", fbuid);

			// Download pictures
			ContactPreferences.putLongPref(getHostContext(), contact, "fbLastUpdate", 0);
			FacebookApi.syncContactPhoto(getHostContext(), contact, new RefreshHandler(this));

			updateContactView();
			setupOptionList();
		}
	}

	/**
	 * Request 2 brings the crop result back to the case 0/2 branch of onActivityResult.
	 */
	public void cropPicture(final Uri uri) {
		final Intent intent = new Intent(getHostContext(), CropActivity.class);
		intent.putExtra(BundleKeys.bundleContactKey, contact);
		intent.setData(uri);
		startActivityForResult(intent, 2);
	}


	@Override
	public void onPresentScreen(final Ad arg0) {
	}


	@Override
	public void onDismissScreen(final Ad arg0) {
	}


	@Override
	public void onLeaveApplication(final Ad arg0) {
	}

	/**
	 * Shows the ad as soon as it loads and stamps the time that onResume measures its three-minute
	 * gap from.
	 */
	@Override
	public void onReceiveAd(final Ad arg0) {
		interstitialAd.show();
		Settings2.setLastInterstitial(getHostContext(), SystemClock.elapsedRealtime());
	}


	@Override
	public void onFailedToReceiveAd(final Ad arg0, final ErrorCode arg1) {
		FsciLog.logInfo("onFailedToReceiveAd");
	}

	/**
	 * Creates the parent directory of the contact's picture path, then launches CropActivity with
	 * the remote URL in place of a Uri; like cropPicture, it returns on request 2.
	 */
	protected void cropPictureFromUrl(final String url) {

		// Initialize directories to store cropped image
		final File f = new File(contact.getFilePath(getHostContext(), true));
		final File dir = new File(f.getParent());
		dir.mkdirs();

		// Request a crop activity with grabbed url
		final Intent intent = new Intent(getHostContext(), CropActivity.class);
		intent.putExtra("INTENT_URL", url);
		intent.putExtra(BundleKeys.bundleContactKey, contact);
		startActivityForResult(intent, 2);
	}

	/**
	 * Reads the DATA column of the first row of an activity-managed query. If the query has no
	 * row, getString throws; case 1 of onActivityResult catches that and shows a toast.
	 */
	public String getPathFromUri(final Uri uri) {
		final String[] projection = {MediaStore.Images.Media.DATA};
		final Cursor c = getActivity().managedQuery(uri, projection, null, null, null);
		final int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		c.moveToFirst();
		return c.getString(column_index);

	}

	/**
	 * When AppUtils.isActivated is true, only a text screen appears; otherwise the category
	 * fragment returns a picture URL on request 10.
	 */
	protected void openFeatureSelector() {
		if (AppUtils.isActivated(getHostContext())) {
			showText(R.string.freeNoFeature);
		} else {
			final ContactPictureCategoryFragment categoriesFragment = new ContactPictureCategoryFragment();
			startFragmentForResult(categoriesFragment, 10);
		}
	}

	/**
	 * Same lookup as getPathFromUri, applied to video Uris; case 4 calls it three times for one
	 * result.
	 */
	public String getVideoPathFromUri(final Uri uri) {
		final String[] projection = {MediaStore.Images.Media.DATA};
		final Cursor c = getActivity().managedQuery(uri, projection, null, null, null);
		final int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		c.moveToFirst();
		return c.getString(column_index);
	}

	/**
	 * Mode 1 of ContactPickerFragment returns on request 11, and onFacebookIdResult handles that
	 * result.
	 */
	protected void openGalleryFragment() {
		final ContactPickerFragment galleryFragment = new ContactPickerFragment();
		final Bundle args = new Bundle();
		args.putInt("ARG_MODE", 1);
		galleryFragment.setArguments(args);
		startFragmentForResult(galleryFragment, 11);
	}

	/**
	 * Mode 0 returns on request 10 and shares the URL-to-crop path with openFeatureSelector.
	 */
	protected void openCameraFragment() {
		final ContactPickerFragment cameraFragment = new ContactPickerFragment();
		final Bundle args = new Bundle();
		args.putInt("ARG_MODE", 0);
		cameraFragment.setArguments(args);
		startFragmentForResult(cameraFragment, 10);
	}

	/**
	 * Shows a preview call screen for the contact and turns off the preview hint toast for later
	 * views. A MiniContact uses its own number, or "123" when it has none; a Group always uses
	 * "123" through showForcedCall.
	 */
	protected void syncContact() {
		Settings2.setShowPreviewHint(getHostContext(), false);
		final CallController callController = CallController.getInstance(getHostContext());
		if (contact instanceof MiniContact) {
			final MiniContact cc = (MiniContact) contact;
			final String number = (contact == null || cc.getNumber() == null || cc.getNumber() == null) ? "123" : cc.getNumber();
			callController.showIncomingCall(number, false, null, true, cc);
		}

		if (contact instanceof Group) {
			callController.showForcedCall("123", false, true, contact);
		}
	}

	/**
	 * The gallery item is hidden when the default locale's language contains "zh". The Facebook
	 * item toggles between sync (12) and unsync (11), and only for a MiniContact. Delete (10)
	 * appears only when a preview file exists.
	 */
	protected ArrayList buildPictureOptions() {
		final ArrayList list = new ArrayList();
		list.add(new LabeledIconItem(getString(R.string.pickCamera), getResources().getDrawable(R.drawable.action_camera),
				7));
		list.add(new LabeledIconItem(getString(R.string.pickPhone), getResources().getDrawable(R.drawable.action_folder),
				8));
		if (Locale.getDefault() != null && Locale.getDefault().getLanguage() != null && !Locale.getDefault().getLanguage().contains("zh"))
			list.add(new LabeledIconItem(getString(R.string.pickGallery), getResources().getDrawable(R.drawable.action_web),
					21));
		list.add(new LabeledIconItem(getString(R.string.pickFacebook), getResources().getDrawable(R.drawable.action_facebook),
				9));
		if (contact != null && contact instanceof MiniContact) {
			if (!(contact.hasFacebookId(getHostContext())))
				list.add(new LabeledIconItem(getString(R.string.syncFacebook), getResources().getDrawable(R.drawable.action_facebook_sync),
						12));
			else
				list.add(new LabeledIconItem(getString(R.string.unsyncFacebook), getResources().getDrawable(R.drawable.action_facebook_sync),
						11));
		}
		if (contact.hasPreviewFile(getHostContext()))
		{
			list.add(new LabeledIconItem(getString(R.string.delete), getResources().getDrawable(R.drawable.action_bin),
					10));
		}
		return list;
	}

	/**
	 * Creates the temp image file up front and, on SDK 9 or later, makes it writable by all, so
	 * the external camera app can write the photo there. Case 9 then crops that same file.
	 */
	@SuppressLint("NewApi")
	public void captureImage() throws IOException {
		final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		final File file = AppUtils.getTempImageFile(getHostContext());
		file.createNewFile();
		if (AppUtils.getSdkVersion() >= 9)
			file.setWritable(true, false);
		final Uri outputFileUri = Uri.fromFile(file);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(cameraIntent, 9);
	}

	/**
	 * Passes the contact to the in-app camera, which shares request 9 with captureImage, so its
	 * photo is read from the same temp image file.
	 */
	public void startTakePictureActivity() {
		final Intent intent = new Intent(getHostContext(), TakePictureActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putParcelable(BundleKeys.bundleContactKey, contact);
		intent.putExtras(bundle);
		startActivityForResult(intent, 9);
	}

	/**
	 * Request 1 returns the picked image Uri, which case 1 resolves to a path and passes to
	 * cropPicture.
	 */
	protected void pickImage() {
		if (checkAccess(getHostContext())) {
			final Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Deletes both stored picture variants (getFilePath with true and with false) and resets
	 * fbLastUpdate to 0. Any error is only logged; the cache clearing and the refresh still run.
	 */
	protected void deletePictures() {
		try {
			final File f = new File(contact.getFilePath(getHostContext(), true));
			if (f.exists())
				f.delete();

			final File fp = new File(contact.getFilePath(getHostContext(), false));
			if (fp.exists())
				fp.delete();

			// Reset facebook timer
			ContactPreferences.putLongPref(getHostContext(), contact, "fbLastUpdate", 0);
		} catch (final Exception e) {
			FsciLog.logErrorWithTag("mytag", e.getMessage());
		}
		if (contact.isPictureless())
			ContactBitmapService.clearThumbnailCache();
		
		if (contact.isUnknown())
			ContactBitmapService.clearFallbackCache();
		
		updateContactView();
		setupOptionList();
	}

	/**
	 * Record (13) and pick (14) are always listed; delete (15) appears only when a video file
	 * exists.
	 */
	protected ArrayList buildVideoOptions() {
		final ArrayList list = new ArrayList();

		list.add(new LabeledIconItem(getString(R.string.pickCamera), getResources().getDrawable(R.drawable.action_video_camera),
				13));
		list.add(new LabeledIconItem(getString(R.string.pickPhone), getResources().getDrawable(R.drawable.action_folder),
				14));

		if (contact.hasVideoFile(getHostContext())) {
			list.add(new LabeledIconItem(getString(R.string.deleteVideo), getResources().getDrawable(R.drawable.action_bin),
					15));
		}

		return list;
	}

	/**
	 * Capture and pick both use request 4, so case 4 handles either result the same way.
	 */
	protected void captureVideo() {
		if (checkAccess(getHostContext())) {
			final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			startActivityForResult(intent, 4);
		}
	}

	protected void pickVideo() {
		if (checkAccess(getHostContext())) {
			final Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("video/*");
			startActivityForResult(intent, 4);
		}
	}

	/**
	 * Deletes the file only when the stored path exists and equals the app's own contact file
	 * path, so a video picked from elsewhere stays on the device. It then clears pVideoPath;
	 * errors are only logged.
	 */
	protected void deleteVideo() {
		try {
			final String path = contact.getVideoFileName(getHostContext());
			final File f = new File(path);
			if (path != null && new File(path).exists()) {
				if (path.equals(AppUtils.getContactFilePath(getHostContext(), contact, true))) {
					f.delete();
				}

			}
			ContactPreferences.putStringPref(getHostContext(), contact, "pVideoPath", null);
		} catch (final Exception e) {
			FsciLog.logErrorWithTag("mytag", e.getMessage());
		}
		updateContactView();
		setupOptionList();
	}

	/**
	 * Clears fbuid and resets fbLastUpdate to 0, then refreshes so the sync item replaces the
	 * unsync item.
	 */
	protected void clearFacebookId() {
		ContactPreferences.putStringPref(getHostContext(), contact, "fbuid", null);
		ContactPreferences.putLongPref(getHostContext(), contact, "fbLastUpdate", 0);

		updateContactView();
		setupOptionList();
	}

	/**
	 * Several request codes are shared: 9 by both camera paths, and 10 by the category and camera
	 * pickers.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				try {
					FsciLog.logDebug("ACTIVITY_SELECT_IMAGE " + getPathFromUri(data.getData()));

					// Wraps the resolved path as a file Uri for cropPicture.
					final Uri inUri = Uri.fromFile(new File(getPathFromUri(data.getData())));

					// Makes sure the parent directory of the contact's picture path exists before
					// cropping.
					final File f = new File(contact.getFilePath(getHostContext(), true));
					final File dir = new File(f.getParent());
					dir.mkdirs();
					cropPicture(inUri);
				} catch (final Exception e) {
					Toast.makeText(getHostContext(), getHostContext().getString(R.string.errorLoading), Toast.LENGTH_LONG).show();
				}
			} else {
				// A cancelled pick only refreshes the thumbnail.
				updateContactView();
			}
			break;
		// As in case 1, a failing Uri lookup only shows a toast.
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				try {
				final Uri uri = data.getData();
				FsciLog.logDebug("ACTIVITY_PICK_VIDEO : " + getVideoPathFromUri(uri));
				// Stores the new path and clears the zoom and offset values left by any earlier
				// video before opening CropVideoActivity, which returns on request 6.
				ContactPreferences.putStringPref(getHostContext(), contact, "pVideoPath", getVideoPathFromUri(uri));
				ContactPreferences.putFloatPref(getHostContext(), contact, "pVideoZoom", null);
				ContactPreferences.putFloatPref(getHostContext(), contact, "pVideoDx", null);
				ContactPreferences.putFloatPref(getHostContext(), contact, "pVideoDy", null);
				final Intent intent1 = new Intent(getHostContext(), CropVideoActivity.class);
				intent1.putExtra(BundleKeys.bundleContactKey, contact);
				intent1.putExtra("path", getVideoPathFromUri(uri));
				startActivityForResult(intent1, 6);
				} catch (final Exception e) {
					Toast.makeText(getHostContext(), getHostContext().getString(R.string.errorLoading), Toast.LENGTH_LONG).show();
				}

			}
			// Runs whether the pick succeeded, was cancelled or failed.
			updateContactView();
			setupOptionList();
			break;
		case 0:
		case 2:
			// A successful crop resets fbLastUpdate to 0 and, for a MiniContact, calls
			// BitmapUtils.saveContactPhoto; a cancelled crop leaves the screen as it was.
			if (resultCode == Activity.RESULT_OK) {

				ContactPreferences.putLongPref(getHostContext(), contact, "fbLastUpdate", 0);

				if (contact instanceof MiniContact) {
					BitmapUtils.saveContactPhoto(getHostContext(), (MiniContact) contact);
				}

				updateContactView();
				setupOptionList();
			}

			break;
		case 5:
			updateContactView();
			setupOptionList();
			break;
		case 6:
			updateContactView();
			setupOptionList();
			break;

		case 7:
			if (resultCode == Activity.RESULT_OK) {
				String theme = data.getStringExtra("pTheme");
				// A missing pTheme is stored as an empty string, while the name is stored as
				// returned; clearTheme instead stores null for both.
				theme = theme == null ? "" : theme;
				ContactPreferences.putStringPref(getHostContext(), contact, "pContactTheme", theme);
				ContactPreferences.putStringPref(getHostContext(), contact, "pContactThemeName",
						data.getStringExtra("pThemeName"));
				updateContactView();
				setupOptionList();
			}
			break;

		case 11:

			onFacebookIdResult(resultCode, data);
			break;

		case 10:
			if (resultCode == Activity.RESULT_OK) {
				// The URL comes from either the category fragment or the camera picker fragment.
				cropPictureFromUrl(data.getStringExtra("ARG_PICTURE_URL"));
			}
			break;

		case 9:
			if (resultCode == Activity.RESULT_OK) {
				// The photo is read from the shared temp image file rather than from the returned
				// Intent.
				final Uri outputFileUri = Uri.fromFile(AppUtils.getTempImageFile(getHostContext()));
				cropPicture(outputFileUri);
			}
			break;
		}
	}

	/**
	 * Requires an arguments bundle. With ARG_CONTACT_ID present, type 0 looks up a contact and any
	 * other type looks up a group; a missing id or a failed lookup falls back to the unknown
	 * contact.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getArguments();

		if (args.containsKey("ARG_CONTACT_ID")) {
			final int type = args.getInt("ARG_CONTACT_TYPE");
			if (type == 0) // if Contact type
				contact = ContactCache.findContactById(getHostContext(), args.getLong("ARG_CONTACT_ID"));
			else
				contact = ContactGroups.getGroupById(getHostContext(), args.getLong("ARG_CONTACT_ID"));
		}

		if (contact == null) {
			contact = Group.getUnknownContact(getHostContext());
		}

		getActivity().setTitle(getString(R.string.editContact));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		setContext(inflater.getContext());
		rootView = inflater.inflate(R.layout.editcontact_main, container, false);

		setupOptionList();
		if (contact != null) {

			// Drops the contact's cached image before drawing; onDestroy drops it again on exit.
			ContactImageCache.deleteCachedImage(getActivity(), contact);

			final TextView tv = (TextView) rootView.findViewById(R.id.contactTitle);
			tv.setText(contact.getName());

			updateContactView();
		}

		final ImageView iv = (ImageView) rootView.findViewById(R.id.ImageViewThumb);
		if (iv != null)
			iv.setOnClickListener(new PreviewClickListener(this));

		// The hint appears on every view creation until syncContact turns it off.
		if (Settings2.isShowPreviewHint(getHostContext()))
			Toast.makeText(getHostContext(), getString(R.string.previewHint), Toast.LENGTH_LONG).show();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (contact != null)
			ContactImageCache.deleteCachedImage(getActivity(), contact);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A stored time of 0 becomes now minus 180000 ms, so the first visit loads no ad but any
		// later resume does. After that, an ad loads only when more than 180000 ms have passed
		// since the last one was shown. A failed load leaves the time unchanged, so the next
		// resume tries again.
		if (AppUtils.isActivated(getHostContext())) {
			final long lastTime = Settings2.getLastInterstitial(getHostContext());
			final boolean auth = SystemClock.elapsedRealtime() - lastTime > 1000 * 60 * 3;
			if (lastTime == 0)
				Settings2.setLastInterstitial(getHostContext(), SystemClock.elapsedRealtime() - 1000 * 60 * 3);
			else if (auth)
				loadInterstitialAd();
		}
	}

	/**
	 * Mode 1 of ThemeListFragment; case 7 stores the returned pTheme and pThemeName.
	 */
	protected void openThemeList() {
		final ThemeListFragment featureSelectFragment = new ThemeListFragment();
		final Bundle args = new Bundle();
		args.putInt("ARG_MODE", 1);
		featureSelectFragment.setArguments(args);
		startFragmentForResult(featureSelectFragment, 7);
	}

	protected void clearTheme() {
		ContactPreferences.putStringPref(getHostContext(), contact, "pContactTheme", null);
		ContactPreferences.putStringPref(getHostContext(), contact, "pContactThemeName", null);
		updateContactView();
		setupOptionList();
	}

	protected void editInContacts() {
		// Builds the contacts Uri plus "/" and the id, so id 42 gives "<contacts Uri>/42".
		// FLAG_ACTIVITY_NEW_TASK is set because the host context may not be an Activity.
		final Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(ContactCache.getContactsUri() + "/" + contact.getId()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getHostContext().startActivity(intent);

	}

	/**
	 * Asks the HD3D app to add this contact by id. If that start fails, it opens the store page
	 * instead, and if that also fails, it shows a download toast.
	 */
	protected void addToHd3d() {
		try {
			final Intent intent = new Intent("com.welvono.t3l.MAIN");
			intent.putExtra("HD3D_ACTION", "HD3D_ADD_CONTACT");
			intent.putExtra("FSL_ID", contact.getId());
			startActivity(intent);
		} catch (final Exception e) {

			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welvono.t3l&referrer=utm_source%3Dfsciversion%26utm_medium%3Dapp%26utm_campaign%3Dfsci")));
			} catch (final Exception e2) {
				Toast.makeText(getHostContext(), getString(R.string.downloadHD3D), Toast.LENGTH_LONG).show();
			}
		}

	}
}

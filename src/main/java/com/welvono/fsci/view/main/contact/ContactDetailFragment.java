/*
 * Shows an editing screen for one contact or group, covering its picture, video, theme, block,
 * ignore and Facebook link settings. onCreate loads the entity named in the fragment arguments and
 * falls back to the default group; onCreateView inflates the layout, builds a sectioned option
 * list and draws the thumbnail and status icons. Taps on options go to an OptionClickListener
 * bound to this fragment, and the action methods here either write fields through
 * ContactFieldStore or launch an activity or child fragment with a request code. onActivityResult
 * dispatches on those codes, passes picked images on to the crop screens, and calls
 * refreshContactView and setupOptionList so the icons and labels match the stored state.
 */
package com.welvono.fsci.view.main.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvalix.fsci.R;
import com.welvono.fsci.controller.constants.IntentKeys;
import com.welvono.fsci.controller.service.AppPreferences;
import com.welvono.fsci.controller.service.CallerIdManager;
import com.welvono.fsci.controller.service.ContactCacheService;
import com.welvono.fsci.controller.service.ContactFieldStore;
import com.welvono.fsci.controller.service.ContactProvider;
import com.welvono.fsci.controller.service.ContactViewHelper;
import com.welvono.fsci.controller.service.FacebookContactSync;
import com.welvono.fsci.controller.service.MiniContactProvider;
import com.welvono.fsci.controller.service.facebook.FacebookFriendLinker;
import com.welvono.fsci.controller.util.AppLog;
import com.welvono.fsci.controller.util.DeviceUtils;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.ContactImage;
import com.welvono.fsci.model.Group;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.model.menu.ContactMenuItem;
import com.welvono.fsci.view.camera.TakePictureActivity;
import com.welvono.fsci.view.crop.CropActivity;
import com.welvono.fsci.view.crop.CropVideoActivity;
import com.welvono.fsci.view.fullversion.GetFullActivity;
import com.welvono.fsci.view.gallery.GalleryListFragment;
import com.welvono.fsci.view.main.facebook.FBFriendListFragment;
import com.welvono.fsci.view.main.theme.ThemeListFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactDetailFragment extends MyFragment {
    /**
     * The contact or group being edited, set in onCreate and passed to every store, crop and
     * preview call. Methods such as buildPictureOptions and the result handlers use it directly,
     * so they rely on onCreate having assigned it.
     */
    ContactEntity contact = null;
    /**
     * Kept from onCreateView so setupOptionList and refreshContactView can find views later; both
     * must run only after it is assigned.
     */
    private View rootView;

    /**
     * Created once per fragment and attached again each time setupOptionList rebuilds the list.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new OptionClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An ARG_CONTACT_TYPE of 0 loads a full contact from ContactProvider, and any other value
        // loads a mini contact. With no ID argument, or when the lookup returns null, the default
        // group is edited instead.
        if (getArguments().containsKey("ARG_CONTACT_ID")) {
            if (getArguments().getInt("ARG_CONTACT_TYPE") == 0) {
                contact = ContactProvider.getContact(getAppContext(), getArguments().getLong("ARG_CONTACT_ID"));
            } else {
                contact = MiniContactProvider.getMiniContact(getAppContext(), getArguments().getLong("ARG_CONTACT_ID"));
            }
        }

        if (contact == null) {
            contact = Group.getDefaultGroup(getAppContext());
        }

        getActivity().setTitle(getString(R.string.editContact));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setupContext(inflater.getContext());

        View editContactView = inflater.inflate(R.layout.editcontact_main, container, false);
        rootView = editContactView;

        // setupOptionList reads rootView, so it must come after the assignment above.
        setupOptionList();

        if (contact != null) {
            // The same cache reload runs again in onDestroy, so it happens on entering and on
            // leaving the editor.
            ContactCacheService.reloadContact(getActivity(), contact);
            ((TextView) editContactView.findViewById(R.id.contactTitle)).setText(contact.getDisplayName());

            refreshContactView();
        }


        ImageView mThumbButton = (ImageView) editContactView.findViewById(R.id.ImageViewThumb);
        if (mThumbButton != null) mThumbButton.setOnClickListener(new ThumbClickListener(this));


        // refreshContactNumber turns this preference off, so the hint shows on each visit until
        // the user first opens a preview.
        if (AppPreferences.isPreviewHintEnabled(getAppContext())) {
            Toast.makeText(getAppContext(), getString(R.string.previewHint), Toast.LENGTH_LONG).show();
        }

        return editContactView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contact != null) ContactCacheService.reloadContact(getActivity(), contact);
    }

    /**
     * Rebuilds the whole list from the contact's current state as one Object list for
     * OptionAdapter: a String header, then its ContactMenuItem rows, for the picture, video and
     * miscellaneous sections in that order. It is called again after each change so paired items
     * such as block and unblock show the label for the current state.
     */
    protected void setupOptionList() {
        ArrayList<Object> optionList = new ArrayList<Object>();

        optionList.add(getString(R.string.contactEditPicture));
        optionList.addAll(buildPictureOptions());
        optionList.add(getString(R.string.contactEditVideo));
        optionList.addAll(buildVideoOptions());
        optionList.add(getString(R.string.miscMenu));
        optionList.addAll(buildContactOptions());

        ListView listView = (ListView) rootView.findViewById(R.id.ListViewOption);
        ListAdapter listAdapter = new OptionAdapter(getAppContext(), optionList);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * ----------------- = Contact options = -----------------
     */

    private static final int SETTINGS_EDIT_CONTACT = 6;
    /**
     * Action ids for the miscellaneous section. They share one number space with the literal ids
     * in buildPictureOptions (7 to 12 and 21) and buildVideoOptions (13 to 15), so a new id must
     * not reuse any of them. Each on/off pair has two ids so the click listener knows which way to
     * switch.
     */
    private static final int SETTINGS_ASSIGN_THEME = 4;
    private static final int SETTINGS_UNASSIGN_THEME = 22;
    private static final int SETTINGS_BLOCK_CONTACT = 5;
    private static final int SETTINGS_UNBLOCK_CONTACT = 17;
    private static final int SETTINGS_CREATE_X_CONTACT = 18;
    private static final int SETTINGS_IGNORE_CONTACT = 19;
    private static final int SETTINGS_UNIGNORE_CONTACT = 20;

    private List<ContactMenuItem> buildContactOptions() {
        List<ContactMenuItem> result = new ArrayList<ContactMenuItem>();
        ContactMenuItem menuItem;

        // Opening the system contact editor is offered only for mini contacts.
        if (contact != null && contact instanceof MiniContact) {
            menuItem = new ContactMenuItem(getString(R.string.editContact), getResources().getDrawable(R.drawable.action_notebook), SETTINGS_EDIT_CONTACT);
            result.add(menuItem);
        }

        // Theme items require an SDK above 3 and neither restricted nor compatibility mode.
        // Exactly one of assign or unassign is added, chosen by hasTheme.
        if (contact != null && DeviceUtils.getSdkVersion() > 3 && !DeviceUtils.isRestrictedMode(getAppContext()) && !DeviceUtils.isCompatibilityMode(getAppContext())) {
            if (!contact.hasTheme(getAppContext())) {
                menuItem = new ContactMenuItem(getString(R.string.themeAssignContact), getResources().getDrawable(R.drawable.action_theme), SETTINGS_ASSIGN_THEME);
                result.add(menuItem);
            } else {
                menuItem = new ContactMenuItem(getString(R.string.themeUnassignContact), getResources().getDrawable(R.drawable.action_theme), SETTINGS_UNASSIGN_THEME);
                result.add(menuItem);
            }
        }

        if (contact != null) {

            //Add HD contact
            if (contact instanceof MiniContact && DeviceUtils.getSdkVersion() >= 8 && !DeviceUtils.isRestrictedMode(getAppContext()) && !DeviceUtils.isCompatibilityMode(getAppContext()) && contact.hasPicture(getAppContext()) && contact != null && !contact.isPrivateNumber() && !contact.isUnknownNumber()) {
                // Offered only for a mini contact that has a picture, on SDK 8 or later, outside
                // restricted and compatibility modes, and whose number is neither private nor
                // unknown; addHdContact sends that picture's path.
                menuItem = new ContactMenuItem(getString(R.string.fslAddHdContact), getResources().getDrawable(R.drawable.action_fsl), SETTINGS_CREATE_X_CONTACT);
                result.add(menuItem);
            }

            //Contact blocking management
            if (!contact.isBlocked(getAppContext())) {
                // Block and ignore each add exactly one item, with label and id picked from the
                // current state, so a non-null contact always gets one entry from each pair.
                menuItem = new ContactMenuItem(getString(R.string.blockContact), getResources().getDrawable(R.drawable.action_pause), SETTINGS_BLOCK_CONTACT);
                result.add(menuItem);
            } else {
                menuItem = new ContactMenuItem(getString(R.string.unblockContact), getResources().getDrawable(R.drawable.action_pause), SETTINGS_UNBLOCK_CONTACT);
                result.add(menuItem);
            }

            //Contact ignored management
            if (!contact.isIgnored(getAppContext())) {
                menuItem = new ContactMenuItem(getString(R.string.ignoreContact), getResources().getDrawable(R.drawable.action_ignore), SETTINGS_IGNORE_CONTACT);
                result.add(menuItem);
            } else {
                menuItem = new ContactMenuItem(getString(R.string.unignoreContact), getResources().getDrawable(R.drawable.action_ignore), SETTINGS_UNIGNORE_CONTACT);
                result.add(menuItem);
            }
        }

        return result;
    }

    /**
     * ----------------- = Pure actions = -----------------
     */


    final void refreshContactView() {
        // Reads every status flag from storage on each call instead of caching, so it can run
        // after any change. The thumbnail is replaced only when a bitmap loads; if loading gives
        // null, the previous image stays.
        ContactImage image = ContactViewHelper.getContactImage(getAppContext(), contact);
        Bitmap contactImage = ContactViewHelper.loadBitmap(getAppContext(), image);

        boolean hasImage = contact.hasPicture(getAppContext());
        boolean hasVideo = contact.hasVideo(getAppContext());
        boolean hasFacebookSync = contact.isFacebookSynced(getAppContext());

        boolean isBlocked = contact.isBlocked(getAppContext());
        boolean hasTheme = contact.hasTheme(getAppContext());
        boolean isIgnored = contact.isIgnored(getAppContext());


        View targetFrame = rootView.findViewById(R.id.contact);
        ContactViewHelper.updateStatusIcons(targetFrame, hasImage, hasVideo, hasFacebookSync, isBlocked, isIgnored, hasTheme);

        if (contactImage != null) {
            ImageView mThumbButton = (ImageView) targetFrame.findViewById(R.id.ImageViewThumb);
            if (mThumbButton != null) mThumbButton.setImageBitmap(contactImage);
        }

    }

    /**
     * Opens the upgrade screen and passes the message text itself, not the resource id, under the
     * "text" extra.
     */
    protected void showFeatureMessage(int messageResId) {
        Intent intent = new Intent(getAppContext(), GetFullActivity.class);
        intent.putExtra("text", getText(messageResId));
        startActivity(intent);
    }

    protected void openGalleryPicker() {
        // Free builds stop here with the upgrade message. Otherwise the gallery's result comes
        // back as request 10, the same code the Facebook picture picker uses, so both end in
        // cropFromUrl.
        if (DeviceUtils.isFreeVersion(getAppContext())) {
            showFeatureMessage(R.string.freeNoFeature);
        } else {
            GalleryListFragment newFragment = new GalleryListFragment();
            showFragmentForResult(newFragment, 10);
        }
    }

    protected void openFacebookFriendsSync() {
        FBFriendListFragment newFragment = new FBFriendListFragment();

        Bundle bundle = new Bundle();
        // With ARG_MODE 1 the result comes back as request 11 and goes to onFacebookLinked, while
        // the picture picker below uses mode 0 and request 10.
        bundle.putInt("ARG_MODE", 1);
        newFragment.setArguments(bundle);

        showFragmentForResult(newFragment, 11);
    }

    protected void openFacebookFriendsPicker() {
        FBFriendListFragment newFragment = new FBFriendListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("ARG_MODE", 0);
        newFragment.setArguments(bundle);

        showFragmentForResult(newFragment, 10);
    }

    protected void refreshContactNumber() {
        // Turning the hint off here stops the toast in onCreateView on later visits.
        AppPreferences.setPreviewHintEnabled(getAppContext(), false);
        CallerIdManager callerIdManager = CallerIdManager.getInstance(getAppContext());

        // A mini contact is previewed with its own phone number, or with the literal "123" when it
        // has none; a group gets a group preview with that same literal.
        String numberToRefresh = "123";
        if (contact instanceof MiniContact) {
            MiniContact mc = (MiniContact) contact;
            if (contact != null && mc.getPhoneNumber() != null && ((MiniContact) contact).getPhoneNumber() != null)
                numberToRefresh = mc.getPhoneNumber();
            callerIdManager.showPreview(numberToRefresh, false, null, true, mc);
        }
        if (contact instanceof Group) {
            callerIdManager.showGroupPreview("123", false, true, contact);
        }
    }

    /**
     * ----------------- = Activity result management = -----------------
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent permission_data) {
        // Request codes: 1 image picked, 4 video recorded or picked, 6 video crop done, 7 theme
        // chosen, 9 photo taken, 10 picture URL chosen, 11 Facebook friend linked, 0 and 2 image
        // crop done (startCropActivity and cropFromUrl use 2), and 5 only refreshes. Branches that
        // change state end with refreshContactView and setupOptionList.
        super.onActivityResult(requestCode, resultCode, permission_data);


        switch (requestCode) {
            case 1:
                // ACTIVITY_PICK_IMAGE
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        AppLog.log("ACTIVITY_SELECT_IMAGE " + getImagePath(permission_data.getData()));

                        // The picked content URI is resolved to a file path and wrapped again as a
                        // file URI for CropActivity, after the contact's picture directory is
                        // created. If the query or path lookup throws, the catch shows the loading
                        // error and no crop starts.
                        Uri imageURI = Uri.fromFile(new File(getImagePath(permission_data.getData())));
                        File contactFile = new File(contact.getPicturePath(getAppContext(), true));

                        File contactDir = new File(contactFile.getParent());
                        contactDir.mkdirs();

                        startCropActivity(imageURI);
                    } catch (Exception e) {
                        Toast.makeText(getAppContext(), getAppContext().getString(R.string.errorLoading), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A cancelled pick still refreshes the thumbnail.
                    refreshContactView();
                }
                break;

            case 5:
                refreshContactView();
                setupOptionList();
                break;

            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                    // The chosen path is stored and the stored zoom and offsets are cleared before
                    // CropVideoActivity opens; it answers as request 6. The refresh after the try
                    // runs on success and on cancel alike.
                    Uri selectedVideoUri = permission_data.getData();

                    AppLog.log("ACTIVITY_PICK_VIDEO : " + getVideoPath(selectedVideoUri));
                    ContactFieldStore.putString(getAppContext(), contact, "pVideoPath", getVideoPath(selectedVideoUri));
                    ContactFieldStore.putFloat(getAppContext(), contact, "pVideoZoom", (Float) null);
                    ContactFieldStore.putFloat(getAppContext(), contact, "pVideoDx", (Float) null);
                    ContactFieldStore.putFloat(getAppContext(), contact, "pVideoDy", (Float) null);

                    Intent i = new Intent(getAppContext(), CropVideoActivity.class);
                    i.putExtra(IntentKeys.EXTRA_CONTACT, contact);
                    i.putExtra("path", getVideoPath(selectedVideoUri));
                    startActivityForResult(i, 6);
                    } catch (Exception e) {
                        Toast.makeText(getAppContext(), getAppContext().getString(R.string.errorLoading), Toast.LENGTH_LONG).show();
                    }
                }
                refreshContactView();
                setupOptionList();
                break;

            case 6:
                refreshContactView();
                setupOptionList();
                break;

            case 7:
                // ACTIVITY_PICK_THEME
                if (resultCode == Activity.RESULT_OK) {

                    // A missing theme is stored as an empty string, while a missing theme name is
                    // stored as null.
                    String selectedTheme = permission_data.getStringExtra("pTheme");
                    if (selectedTheme == null) selectedTheme = "";
                    ContactFieldStore.putString(getAppContext(), contact, "pContactTheme", selectedTheme);

                    String selectedThemeName = permission_data.getStringExtra("pContactThemeName");
                    ContactFieldStore.putString(getAppContext(), contact, "pContactThemeName", selectedThemeName);

                    refreshContactView();
                    setupOptionList();
                }
                break;

            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    String imageURL = permission_data.getStringExtra("ARG_PICTURE_URL");
                    cropFromUrl(imageURL);
                }
                break;

            case 11:
                onFacebookLinked(resultCode, permission_data);
                break;

            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    // Both camera paths answer as request 9. The photo is read from the temp
                    // picture file that startCameraCapture passes as EXTRA_OUTPUT, and the result
                    // intent is not read.
                    File output = DeviceUtils.getTempPictureFile(getAppContext());
                    Uri imageURI = Uri.fromFile(output);
                    startCropActivity(imageURI);
                }
                break;

            case 0:
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Reset sync
                    ContactFieldStore.putLong(getAppContext(), contact, "fbLastUpdate", 0L);

                    // Only mini contacts are synced here; for a group the branch just zeroes the
                    // field and refreshes.
                    if (contact instanceof MiniContact) {
                        FacebookContactSync.sync(getAppContext(), (MiniContact) contact);
                    }

                    refreshContactView();
                    setupOptionList();
                }
                break;
        }
    }

    public void startCropActivity(Uri inputImage) {
        // The image goes in as intent data and the contact as an extra; the result returns as
        // request 2.
        Intent i = new Intent(getAppContext(), CropActivity.class);
        i.putExtra(IntentKeys.EXTRA_CONTACT, contact);
        i.setData(inputImage);
        startActivityForResult(i, 2);
    }

    public void onFacebookLinked(int resultCode, Intent permission_data) {
        // On a non-OK result nothing is stored. Otherwise the friend id is saved, fbLastUpdate is
        // zeroed and FacebookFriendLinker is started with a FacebookLinkCallback for this
        // fragment.
        if (resultCode == Activity.RESULT_OK) {
            String fbuid = permission_data.getStringExtra("fbuid");
            ContactFieldStore.putString(getAppContext(), contact, "fbuid", fbuid);
            ContactFieldStore.putLong(getAppContext(), contact, "fbLastUpdate", 0L);
            FacebookFriendLinker.link(getAppContext(), contact, new FacebookLinkCallback(this));
            refreshContactView();
            setupOptionList();
        }
    }

    @SuppressWarnings("deprecation")
    public String getImagePath(Uri uri) {
        // Resolves a media content URI to a file path by reading the DATA column of the first row
        // of an activity-managed cursor. If the column is absent, getColumnIndexOrThrow throws
        // IllegalArgumentException, which the image branch of onActivityResult catches.
        String[] projection = {MediaColumns.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaColumns.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * ----------------- = Pictures actions = -----------------
     */

    @SuppressWarnings("deprecation")
    public String getVideoPath(Uri uri) {
        // Same lookup as getImagePath. The video branch of onActivityResult calls it three times
        // for one URI inside its try block.
        String[] projection = {MediaColumns.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaColumns.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    protected ArrayList<ContactMenuItem> buildPictureOptions() {
        ArrayList<ContactMenuItem> optionList = new ArrayList<ContactMenuItem>();
        // Ids produced here: 7 camera, 8 phone storage, 21 gallery, 9 Facebook picture, 12 sync or
        // 11 unsync, 10 delete.
        optionList.add(new ContactMenuItem(getString(R.string.pickCamera), getResources().getDrawable(R.drawable.action_camera), 7));
        optionList.add(new ContactMenuItem(getString(R.string.pickPhone), getResources().getDrawable(R.drawable.action_folder), 8));

        // The gallery entry is left out when the default locale's language code contains "zh".
        if (Locale.getDefault() != null && Locale.getDefault().getLanguage() != null && !Locale.getDefault().getLanguage().contains("zh"))
            optionList.add(new ContactMenuItem(getString(R.string.pickGallery), getResources().getDrawable(R.drawable.action_web), 21));

        optionList.add(new ContactMenuItem(getString(R.string.pickFacebook), getResources().getDrawable(R.drawable.action_facebook), 9));

        // Sync and unsync are mutually exclusive and are offered only for mini contacts.
        if (contact != null && contact instanceof MiniContact) {
            if (!contact.isFacebookSynced(getAppContext()))
                optionList.add(new ContactMenuItem(getString(R.string.syncFacebook), getResources().getDrawable(R.drawable.action_facebook_sync), 12));
            else
                optionList.add(new ContactMenuItem(getString(R.string.unsyncFacebook), getResources().getDrawable(R.drawable.action_facebook_sync), 11));
        }

        // Delete appears only when the contact has a picture.
        if (contact.hasPicture(getAppContext())) {
            optionList.add(new ContactMenuItem(getString(R.string.delete), getResources().getDrawable(R.drawable.action_bin), 10));
        }

        return optionList;
    }

    final void takePictureOrFallback() {
        // Nothing happens without the required permissions. Camera mode 0 tries the system capture
        // intent and falls back to TakePictureActivity if starting it throws, for example when the
        // temp file cannot be created or no camera app handles the intent. Any other mode goes
        // straight to TakePictureActivity.
        if (hasRequiredPermissions(getAppContext())) {
            if (AppPreferences.getCameraMode(getAppContext()) == 0) {
                try {
                    startCameraCapture();
                } catch (Exception e) {
                    startTakePictureActivity();
                }
            } else {
                startTakePictureActivity();
            }
        }
    }

    public void startCameraCapture() throws IOException {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File output = DeviceUtils.getTempPictureFile(getAppContext());
        // The file is created first and, from SDK 9, made writable by everyone so the camera app
        // can write to it through EXTRA_OUTPUT. The request 9 branch of onActivityResult reads the
        // same file.
        output.createNewFile();
        if (DeviceUtils.getSdkVersion() >= 9) output.setWritable(true, false);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        startActivityForResult(intent, 9);
    }

    public void startTakePictureActivity() {
        Intent i = new Intent(getAppContext(), TakePictureActivity.class);
        Bundle extras = new Bundle();
        // The contact goes in as a parcelable extra. The result shares request 9 with the system
        // camera path.
        extras.putParcelable(IntentKeys.EXTRA_CONTACT, contact);
        i.putExtras(extras);
        startActivityForResult(i, 9);
    }

    protected void pickImage() {
        if (hasRequiredPermissions(getAppContext())) {
            // The picked image returns as request 1, where its path is resolved and sent to the
            // crop screen.
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, 1);
        }
    }

    protected void deleteContactImages() {
        try {
            // Deletes both picture files given by getPicturePath with true and with false, if
            // present, then zeroes fbLastUpdate.
            File pict = new File(contact.getPicturePath(getAppContext(), true));
            if (pict.exists()) {
                pict.delete();
            }

            pict = new File(contact.getPicturePath(getAppContext(), false));

            if (pict.exists()) {
                pict.delete();
            }

            ContactFieldStore.putLong(getAppContext(), contact, "fbLastUpdate", 0L);
        } catch (Exception e) {
            // Errors are only logged, so the shared unknown and private number images are still
            // cleared and the view still refreshes.
            AppLog.logWithTag("mytag", e.getMessage());
        }

        if (contact.isUnknownNumber()) {
            ContactViewHelper.clearUnknownNumberImage();
        }

        if (contact.isPrivateNumber()) {
            ContactViewHelper.clearPrivateNumberImage();
        }

        refreshContactView();
        setupOptionList();
    }

    /**
     * ----------------- = Videos actions = -----------------
     */

    protected ArrayList<ContactMenuItem> buildVideoOptions() {
        // Ids produced here: 13 record, 14 pick from storage, 15 delete; delete appears only when
        // a video is set.
        ArrayList<ContactMenuItem> optionList = new ArrayList<ContactMenuItem>();

        optionList.add(new ContactMenuItem(getString(R.string.pickCamera), getResources().getDrawable(R.drawable.action_video_camera), 13));
        optionList.add(new ContactMenuItem(getString(R.string.pickPhone), getResources().getDrawable(R.drawable.action_folder), 14));

        if (contact.hasVideo(getAppContext())) {
            optionList.add(new ContactMenuItem(getString(R.string.deleteVideo), getResources().getDrawable(R.drawable.action_bin), 15));
        }

        return optionList;
    }

    protected void captureVideo() {
        if (hasRequiredPermissions(getAppContext())) {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Recording and picking both answer as request 4, so onActivityResult treats a
            // recorded video like a picked one.
            startActivityForResult(takeVideoIntent, 4);
        }
    }

    protected void pickVideo() {
        if (hasRequiredPermissions(getAppContext())) {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("video/*");
            startActivityForResult(i, 4);
        }
    }

    protected void deleteContactVideo() {
        try {
            // The file is deleted only when its path equals this contact's own video path from
            // DeviceUtils. A path pointing anywhere else keeps the file, but pVideoPath is still
            // cleared.
            String videoFilePath = contact.getVideoPath(getAppContext());
            File videoFile = new File(videoFilePath);
            if (videoFilePath != null && new File(videoFilePath).exists()) {
                //Just delete the used video not a shared one with an other contact
                if (videoFilePath.equals(DeviceUtils.getContactVideoPath(getAppContext(), contact, true)))
                    videoFile.delete();
            }
            ContactFieldStore.putString(getAppContext(), contact, "pVideoPath", (String) null);
        } catch (Exception e) {
            AppLog.logWithTag("mytag", e.getMessage());
        }

        refreshContactView();
        setupOptionList();
    }

    /**
     * ----------------- = Facebook actions = -----------------
     */

    protected void unlinkFacebook() {
        // Reverses onFacebookLinked by nulling the friend id and zeroing fbLastUpdate; picture
        // files are left in place.
        ContactFieldStore.putString(getAppContext(), contact, "fbuid", (String) null);
        ContactFieldStore.putLong(getAppContext(), contact, "fbLastUpdate", 0L);
        refreshContactView();
        setupOptionList();
    }

    protected void cropFromUrl(String imageURL) {
        // Make sure the contact directory exists
        File contactFile = new File(contact.getPicturePath(getAppContext(), true));
        File contactDir = new File(contactFile.getParent());
        contactDir.mkdirs();

        // CropActivity
        Intent i = new Intent(getAppContext(), CropActivity.class);
        // Works like startCropActivity, but the image is passed as an INTENT_URL extra instead of
        // intent data. The result returns as request 2.
        i.putExtra("INTENT_URL", imageURL);
        i.putExtra(IntentKeys.EXTRA_CONTACT, contact);
        startActivityForResult(i, 2);
    }

    /**
     * ----------------- = Theme actions = -----------------
     */

    protected void openThemeList() {
        // The chosen theme returns as request 7 with pTheme and pContactThemeName extras.
        ThemeListFragment themeListFragment = new ThemeListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("ARG_MODE", 1);
        themeListFragment.setArguments(bundle);

        showFragmentForResult(themeListFragment, 7);
    }

    protected void clearTheme() {
        // Both theme fields are nulled, and the list is rebuilt so the theme item is computed
        // again from hasTheme.
        ContactFieldStore.putString(getAppContext(), contact, "pContactTheme", (String) null);
        ContactFieldStore.putString(getAppContext(), contact, "pContactThemeName", (String) null);

        refreshContactView();
        setupOptionList();
    }

    /**
     * ----------------- = Contact actions = -----------------
     */

    protected void openContactEditor() {
        // The editor URI is the provider's base URI plus "/" and the contact id.
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an activity.
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(ContactProvider.getContactUriBase() + "/" + contact.getContactId()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(intent);
    }

    protected void addHdContact() {
        try {
            // Sends the display name, contact id and picture path with the FSL_ADD_HD_CONTACT
            // action to whatever handles this custom intent action. If startActivity throws
            // because nothing handles it, a market details page is opened; if that fails too, a
            // toast asks the user to download the app.
            Intent i = new Intent("com.welvono.fsl.MAIN");
            i.putExtra("FSL_ACTION", "FSL_ADD_HD_CONTACT");
            i.putExtra("FSL_DISPLAY_NAME", contact.getDisplayName());
            i.putExtra("FSL_ID", contact.getContactId());
            i.putExtra("FSL_FILE_PATH", contact.getPicturePath(getAppContext(), true));
            startActivity(i);

        } catch (Exception e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welvono.fsl&referrer=utm_source%3Dfsciversion%26utm_medium%3Dapp%26utm_campaign%3Dfsci")));
            } catch (Exception e2) {
                Toast.makeText(getAppContext(), getString(R.string.downloadFSL), Toast.LENGTH_LONG).show();
            }
        }
    }
}

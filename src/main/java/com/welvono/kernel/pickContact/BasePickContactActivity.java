/*
 * Shows the device's contacts as a preference list and lets the user attach a cropped image to a
 * chosen contact. onCreate calls the subclass hook buildPreferences, then loadContacts, which
 * shows a progress dialog and runs run() on a new thread. run() rebuilds the name and id maps from
 * ContactAPI, posting screen changes to the UI thread. Picking a photo or a URL leads to
 * CropActivity, whose result is squared, encoded as PNG and passed to ContactAPI; every result
 * path ends by calling loadContacts. onActivityResult reads contactName and contactIds, so both
 * must be set before a result arrives.
 */
package com.welvono.kernel.pickContact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.welvono.kernel.contacts.Contact;
import com.welvono.kernel.contacts.ContactAPI;
import com.welvono.kernel.contacts.ContactList;
import com.welvono.kernel.contacts.Phone;
import com.welvono.kernel.crop.CropActivity;
import com.welvono.kernel.facebook.ui.FacebookActivity;
import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public abstract class BasePickContactActivity extends PreferenceActivity implements Runnable {

    static FacebookActivity facebookActivity = null;
    public String contactName;
    /**
     * Maps each lowercased display name to the value of contact.a(); rebuilt from scratch on every
     * run().
     */
    public HashMap contactIds;
    /**
     * Keyed by contact.a(), holding the first entry of contact.c(); contacts with an empty or null
     * c() get no entry.
     */
    public HashMap phoneNumbers;
    public Context context;
    protected MenuItem.OnMenuItemClickListener menuItemListener;
    /**
     * Gives each added preference its position key in preferenceNames; reset to 0 at the start of
     * run().
     */
    int preferenceCount;
    HashMap preferenceNames = new HashMap();
    Activity activity;
    ContactList contactList;
    /**
     * Keys are lowercased names, so iteration is case-insensitive alphabetical while values keep
     * the original casing; names differing only in case collapse into one entry, and the last one
     * put wins.
     */
    TreeMap sortedNames;
    private ProgressDialog progressDialog;
    MenuItem.OnMenuItemClickListener galleryItemListener = new GalleryItemClickListener(this);
    MenuItem.OnMenuItemClickListener cropItemListener = new CropItemClickListener(this);
    MenuItem.OnMenuItemClickListener urlItemListener = new UrlItemClickListener(this);
    protected View.OnCreateContextMenuListener contextMenuListener = new ContactContextMenuListener(this);
    MenuItem.OnMenuItemClickListener deleteItemListener = new DeleteItemClickListener(this);
    Preference.OnPreferenceClickListener preferenceClickListener = new ContactPreferenceClickListener(this);
    private View.OnCreateContextMenuListener listContextMenuListener = new ListContextMenuListener(this);
    private Uri dataUri;
    /**
     * These request codes pick the branch in onActivityResult; photo and URL requests both lead to
     * cropRequest.
     */
    private final int pickPhotoRequest = 0;
    private final int cropRequest = 1;
    private final int urlRequest = 2;
    boolean pending = false;
    Preference pendingPreference = null;

    // Adds a preference entry for the given contact name and remembers it by its position
    static void addContactPreference(BasePickContactActivity activity, String name) {
        Preference preference = new Preference(activity);
        // The summary string is set only when Tool.a(context, name) returns true.
        if (Tool.a(activity.context, name)) {
            preference.setSummary(activity.getString(2131034124));
        }
        preference.setTitle(name);
        // The display name doubles as the key, so two contacts with the same name share a key.
        preference.setKey(name);
        preference.setOnPreferenceClickListener(activity.preferenceClickListener);
        activity.getPreferenceScreen().addPreference(preference);
        // The post-increment makes the first call map 0 to its name, the second 1, and so on.
        activity.preferenceNames.put(new Integer(activity.preferenceCount++), name);
    }

    /**
     * Called once in onCreate, after the XML preferences are loaded and before the first contact
     * load.
     */
    public abstract void buildPreferences();

    public abstract String getListTitle();

    public final void loadContacts() {
        this.progressDialog = ProgressDialog.show(this, "", this.getText(R.string.loadingContacts), true);
        // Each call starts a new thread running this.run(); the dialog shown here is dismissed at
        // the end of run().
        new Thread(this).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        File destFileTmp = null;
        switch (requestCode) {
            case pickPhotoRequest:
                if (resultCode == RESULT_OK) {

                    // The chosen image URI is forwarded to CropActivity as the intent data.
                    dataUri = data.getData();
                    String destName = Tool.a(this.context, this.contactName, false);
                    // The target file is deleted and its parent directories are created, so the
                    // crop step starts from a fresh location.
                    destFileTmp = new File(destName);
                    (new File(destFileTmp.getParent())).mkdirs();
                    destFileTmp.delete();

                    Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                    intent.putExtra("theName", this.contactName);
                    intent.setData(dataUri);
                    Toast.makeText(this, getString(R.string.fabTooltip), Toast.LENGTH_LONG).show();
                    this.startActivityForResult(intent, cropRequest);
                } else {
                    // On cancel the list is still reloaded so the screen is repopulated.
                    loadContacts();
                }
                break;
            case cropRequest:
                // The result code is not checked here; the file at the contact's path is read
                // whatever the crop outcome was.
                try {
                	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // The setting defaults to true, so the image is written to the contact unless
                    // the user turned it off.
                    if(settings.getBoolean("savePicToAndroidPicture", true)){
                    	ContactAPI contactAPI = ContactAPI.a();
                    	contactAPI.a(this.getContentResolver());

                        Paint paint = new Paint();
                        paint.setAntiAlias(true);

                        Bitmap bitmap = BitmapFactory.decodeFile(Tool.a(this.context, this.contactName, false));
                        // Example: for a 300x400 image squareSize is 300, the height is longer, so
                        // top = (400-300)/2 = 50 and left stays 0.
                        int squareSize = Math.min(bitmap.getHeight(), bitmap.getWidth());

                        int left = 0;
                        int top = 0;

                        // Center the square crop along the longer side
                        if (bitmap.getHeight() > bitmap.getWidth()) top = (bitmap.getHeight() - squareSize) / 2;
                        else left = (bitmap.getWidth() - squareSize) / 2;


                        Bitmap output = Bitmap.createBitmap(squareSize, squareSize,
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(output);
                        // Shifting the canvas by -left,-top and drawing at 0,0 puts the centred
                        // square at the output origin; everything outside it is clipped.
                        canvas.translate(-left, -top);
                        canvas.drawBitmap(bitmap, 0, 0, paint);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        output.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        // The lookup uses the lowercased name to match the keys written in run().
                        contactAPI.a((String) this.contactIds.get(this.contactName.toLowerCase()), byteArray);
                    }
                } catch (Exception e) {
                    // Any exception in this step is only logged; the reload below still runs.
                    Log.a("impossible sauver le contact, aaaaaaaaaah", e);
                }
                loadContacts();
                break;
            case urlRequest:
                if (resultCode == RESULT_OK) {
                    Log.a("DL url");
                    String destName = Tool.a(this.context, this.contactName, false);
                    destFileTmp = new File(destName);
                    (new File(destFileTmp.getParent())).mkdirs();
                    destFileTmp.delete();

                    Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                    // Unlike the photo path, CropActivity gets the returned url extra instead of a
                    // data URI.
                    intent.putExtra("url", data.getStringExtra("url"));
                    intent.putExtra("theName", this.contactName);
                    Toast.makeText(this, getString(R.string.fabTooltip), Toast.LENGTH_LONG).show();
                    this.startActivityForResult(intent, cropRequest);
                } else {
                    loadContacts();
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields refer to this activity itself.
        this.context = this;
        this.activity = this;
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.contactlist);
        this.buildPreferences();
        loadContacts();
    }

    @Override
    public void run() {

        // Fresh maps replace the old ones rather than being cleared, so each load starts empty.
        this.preferenceCount = 0;
        this.sortedNames = new TreeMap();
        this.contactIds = new HashMap();
        this.phoneNumbers = new HashMap();

        // run() executes on a worker thread, so the context-menu setup and the clearing of the
        // screen are posted to the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getListView().setOnCreateContextMenuListener(listContextMenuListener);
                getPreferenceScreen().removeAll();
            }
        });


        ContactAPI contactAPI1 = ContactAPI.a();
        contactAPI1.a(this.getContentResolver());
        this.contactList = contactAPI1.a(false);
        Iterator iterator = this.contactList.a().iterator();
        while (iterator.hasNext()) {
            Contact contact = ((Contact) iterator.next());
            String s = contact.b();
            // The same lowercased key feeds both maps, which keeps sortedNames and contactIds in
            // step for every contact.
            this.sortedNames.put(s.toLowerCase(), contact.b());
            this.contactIds.put(s.toLowerCase(), contact.a());

            if (contact.c() != null && contact.c().size() > 0) {
                this.phoneNumbers.put(contact.a(), ((Phone) contact.c().get(0)).a());
            }
        }

        // Posted only after all three maps are filled, so the callback sees the complete result of
        // this load.
        this.runOnUiThread(new ContactsLoadedCallback(this));

        this.progressDialog.dismiss();
    }
}

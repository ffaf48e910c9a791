/*
 * Lists contacts for editing, or for receiving a picture shared through a SEND intent, with a
 * filterable search bar above the list. onCreate picks the mode and title, shows a progress
 * dialog, starts a ContactLoaderThread and hooks the text watcher to the search field. The
 * watcher, the click listener and the loader all receive this activity. The adapter is static and
 * outlives a single instance, so onDestroy releases it and clears it; the back key hides an open
 * search bar and resets the filter before it may leave the screen.
 */
package com.welvono.fscikernel.ui.editcontact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welvono.fscikernel.ui.TopBar;
import com.welvono.kernel.tools.Log;

public class EditContactActivity extends Activity implements TopBarAction {

    /**
     * Static, so every instance shares it; onDestroy recycles its bitmaps and sets it to null, and
     * each use here checks for null first.
     */
    static ArrayListContactAdapter contactAdapter;
    ProgressDialog progressDialog;
    boolean sendAction;
    /**
     * Image stream taken from the shared intent; set only when sendAction is true.
     */
    Uri streamUri;
    private final TextWatcher textWatcher;
    /**
     * List position to restore once in onResume; null means there is nothing to restore.
     */
    Integer scrollPosition;
    /**
     * Run without a null check when request 0 returns, so it has to be set before such a result
     * arrives.
     */
    Runnable editCallback;
    final AdapterView.OnItemClickListener itemClickListener;


    private void showSearchBar() {
        ((LinearLayout) findViewById(2131296274)).setVisibility(0);
    }

    @Override
    public final void onSearchClicked() {
        showSearchBar();
    }

    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        // Request 0 runs editCallback whatever the result code is; request 1 shows a message and
        // closes only on RESULT_OK (-1), and any other code keeps the screen open.
        switch (i) {
            case 0:
                Log.debug("RESULT_EDIT");
                editCallback.run();
                break;

            case 1:
                if (j == -1)
                {
                    Toast.makeText(this, getString(2131099655), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.debug("EditContactActivity.onCreate");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String action = intent.getAction();
        setContentView(2130903045);
        TopBar topBar = (TopBar) findViewById(2131296260);
        if (topBar != null)
            topBar.setAction(this);
        // a picture shared from another app is to be assigned to a contact
        if ("android.intent.action.SEND".equals(action))
        {
            sendAction = true;
            streamUri = (Uri)extras.getParcelable("android.intent.extra.STREAM");
        }
        TopBar titleBar = (TopBar) findViewById(2131296260);
        if (sendAction)
            titleBar.setTitle(2131099654);
        else
            titleBar.setTitle(2131099656);
        // Indeterminate dialog shown before loading starts; nothing in this method dismisses it.
        progressDialog = ProgressDialog.show(this, "", getText(2131099849), true);
        if (extras != null && extras.getBoolean("search"))
            showSearchBar();
        (new ContactLoaderThread(this)).start();
        ((EditText) findViewById(2131296275)).addTextChangedListener(textWatcher);
    }


    public void onDestroy()
    {
        super.onDestroy();
        if (contactAdapter != null) {
            contactAdapter.markRecycled();
            contactAdapter.releaseBitmaps();
        }
        contactAdapter = null;
        System.gc();
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // back key closes the search bar first and clears the filter
        if(i == 4)
        {
            LinearLayout linearlayout = (LinearLayout) findViewById(2131296274);
            if(linearlayout.getVisibility() == 0)
            {
                ((EditText) findViewById(2131296275)).setText("");
                linearlayout.setVisibility(8);
                if(contactAdapter != null)
                    contactAdapter.getFilter().filter(null);
                return true;
            }
        }
        return super.onKeyDown(i, keyevent);
    }


    public void onResume() {
        super.onResume();
        if (scrollPosition != null) {
            ((ListView) findViewById(2131296276)).setSelectionFromTop(scrollPosition, 0);
            scrollPosition = null;
        }
    }

    public EditContactActivity()
    {
        scrollPosition = null;
        textWatcher = new ContactFilterWatcher(this);
        itemClickListener = new ContactClickListener(this);
    }
}

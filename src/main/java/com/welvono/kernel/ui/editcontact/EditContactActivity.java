/*
 * Shows the contact list with a blurred or white background, loading the contacts on a
 * LoadContactsThread while a progress dialog is up. An ACTION_SEND intent switches to share mode
 * and keeps the shared stream URI, and a "search" extra opens the filter bar at start. The static
 * adapter is shared by the fast-scroll bar, the back key filter reset and onDestroy, which
 * disposes it. Results from the contact editor run pendingCallback, and savedListPosition is
 * restored once on the next resume.
 */
package com.welvono.kernel.ui.editcontact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welvono.kernel.service.BitmapService;
import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.ui.TopBar;

public class EditContactActivity extends Activity implements TopBarAction {

  ProgressDialog loadingDialog;
  boolean sharing;
  Uri mSharedUri;
  Integer savedListPosition = null;
  /**
   * Static, so it must be assigned before showFastForward or the filter reset use it, and it is
   * set to null again in onDestroy.
   */
  static ArrayListContactAdapter adapter;
  
  /**
   * Run after the contact editor returns, whatever its result; it is not cleared afterwards.
   */
  Runnable pendingCallback;

  // Adds the alphabetical fast-scroll bar over the contact list
  static void showFastForward(EditContactActivity activity, Context context) {
    FrameLayout layout = (FrameLayout) activity.findViewById(R.id.frameZone);
    ListView lv = (ListView) activity.findViewById(R.id.listView1);
    FastForward fastForward = new FastForward(context);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.RIGHT);
    // Index bar on the right over the whole height, letter popup as a 128 by 128 square in the
    // centre.
    layout.addView(fastForward.createIndexBar(lv, adapter), params);
    layout.addView(fastForward.getLetterOverlay(), new FrameLayout.LayoutParams(128, 128, Gravity.CENTER));
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent); 
    
    switch (requestCode) {
      

    case 0: // contact edited
      LOG.debug("RESULT_EDIT");

      
      if (pendingCallback != null) pendingCallback.run(); 
      break;
      
    case 1: // contact created
      // Only a successful creation shows the toast and closes this screen.
      if (resultCode == RESULT_OK) {
        Toast.makeText(this, getString(R.string.contact_created), Toast.LENGTH_LONG).show();
        finish();
      }
      break;
   }      
  }
  
  @Override
  public void onResume() {
    super.onResume();
    
    if (savedListPosition != null) {
      ListView lv = (ListView) findViewById(R.id.listView1);
      // The saved row is scrolled to the top and then cleared, so the position is restored only
      // once.
      lv.setSelectionFromTop(savedListPosition, 0);
      savedListPosition = null;
      
    }   
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();

    // Failures are ignored, so a destroy with the adapter already null does not crash.
    try {
      adapter.markDisposed();
    adapter.clearCache();
      adapter = null;
      System.gc();
    } catch (Exception e) {
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
     
    LOG.debug("EditContactActivity.onCreate");
    
    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    String action = intent.getAction();

    setContentView(R.layout.edit_contact_contacts);

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    FrameLayout ll = (FrameLayout)findViewById(R.id.frameZone);
    
    if (prefs.getBoolean("pOldUi", false)) ll.setBackgroundColor(Color.WHITE);
    else
    {
      Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.bg)).getBitmap();
      ll.setBackgroundDrawable(BitmapService.getInstance().createBlurredBackground(bitmap, this));
    }

    
    TopBar topBar = (TopBar)findViewById(R.id.editContactTopBar);
    if (topBar != null) topBar.setTopBarAction(this);
        
    // In share mode the title changes to share and the URI from EXTRA_STREAM is kept for later
    // use.
    if (Intent.ACTION_SEND.equals(action)) {
      sharing = true;  
      mSharedUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
    }

    TopBar editContactTopBar = ((TopBar)findViewById(R.id.editContactTopBar));
    if (sharing) editContactTopBar.setTitleText(R.string.share);
    else editContactTopBar.setTitleText(R.string.app_name);
    

    // The dialog is shown before the loading thread starts.
    loadingDialog = ProgressDialog.show(this, "", getText(R.string.loadingContact), true);    
    if (extras != null && extras.getBoolean("search")) 
      showSearchBar();
    
    new LoadContactsThread(this).start();
    
    ((EditText)findViewById(R.id.filterInput)).addTextChangedListener(searchWatcher);
    
  }
  
  private void showSearchBar() {
    LinearLayout lv = (LinearLayout) findViewById(R.id.filterZone);
    lv.setVisibility(View.VISIBLE);    
  }
  
  private final TextWatcher searchWatcher = 
    new SearchTextWatcher(this);

  final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) { 
        LinearLayout lv = (LinearLayout) findViewById(R.id.filterZone);
        // With the filter bar open, back clears the text, hides the bar, resets the adapter filter
        // with null and consumes the key; otherwise it goes to the default handling.
        if (lv.getVisibility() == View.VISIBLE) {
          ((EditText)findViewById(R.id.filterInput)).setText("");
          lv.setVisibility(View.GONE); 
          if (adapter!= null) adapter.getFilter().filter(null);
          return true;
        }
      } 
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void execute() {
    showSearchBar();
  }
}

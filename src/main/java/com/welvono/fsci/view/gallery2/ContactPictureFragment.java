/*
 * Shows the pictures of one category and returns the chosen one's URL. The category id arrives in
 * the arguments under "ARG_GALLERY_ID" and is appended to the fetch URL, and ContactPictureHandler
 * fills the grid. Tapping a picture finishes with a result intent whose "ARG_PICTURE_URL" extra is
 * the picture URL with the screen width appended.
 */
package com.welvono.fsci.view.gallery2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.JsonLoader;
import com.welvono.fsci.view.main.contact.ContactDetailFragment2;

public class ContactPictureFragment extends ContactDetailFragment2 implements AdapterView.OnItemClickListener
{
  /**
   * Stays null when the arguments lack the key. String concatenation then sends the literal text
   * "id=null".
   */
  private String galleryId;
 
  private void loadPictures(View view)
  {
    GridView gridView = (GridView)view.findViewById(R.id.gridView);
    Handler handler = new ContactPictureHandler(this, gridView, view);

    // For example, id "7" gives the path "/GetContactPictures?id=7" before buildUrl is applied.
    String url = JsonLoader.buildUrl("/GetContactPictures?id=" + galleryId);
    JsonLoader.fetchJsonAsync(getHostContext(), handler, url);
  }

  private void showLoading(View view)
  {
    getProgressBar(view).setIndeterminate(true);
    getProgressText(view).setText(R.string.galleryPictureLoading);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode)
    {
      case 0:
        if (resultCode == Activity.RESULT_OK) {
          finishWithResult(resultCode, data);
        }
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    setContext(inflater.getContext());

    View view = inflater.inflate(R.layout.fragment_picture_list, null);
    showLoading(view);

    // The arguments must be set before the view is created, as the category fragment does when it
    // builds this one.
    if (getArguments().containsKey("ARG_GALLERY_ID")) {
      galleryId = getArguments().getString("ARG_GALLERY_ID");
    }

    loadPictures(view);

    return view;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    WindowManager mWinMgr = (WindowManager)getHostContext().getSystemService(Context.WINDOW_SERVICE);
    // The default display's width in pixels. It is sent so the server can size the picture for
    // this screen.
    int displayWidth = mWinMgr.getDefaultDisplay().getWidth();

    ContactPictureAdapter categoryAdapter = (ContactPictureAdapter)parent.getAdapter();
    ContactPicture categoryPicture = (ContactPicture)categoryAdapter.getItem(position);

    Intent returnIntent = new Intent();
    // Appended with "&", so the picture URL must already have a query string. For example, a URL
    // ending "?id=3" becomes "?id=3&w=720" on a 720-pixel-wide display.
    returnIntent.putExtra("ARG_PICTURE_URL", categoryPicture.getUrl() + "&w=" + displayWidth);

    // -1 is the value of Activity.RESULT_OK, so the category fragment's RESULT_OK check passes
    // this intent on.
    finishWithResult(-1, returnIntent);
  }
}

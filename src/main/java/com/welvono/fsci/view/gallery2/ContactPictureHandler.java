/*
 * Receives the picture list fetch on the main thread. Message 0 carries a JSON array that becomes
 * a ContactPictureAdapter on the grid, 1 shows an error toast, and 2 replaces the progress text
 * with a string. The fragment passes in its grid and root view so that results land in the view
 * that started the fetch.
 */
package com.welvono.fsci.view.gallery2;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvono.fsci.R;

import java.util.ArrayList;

import org.json.JSONArray;

class ContactPictureHandler extends Handler
{
  final ContactPictureFragment fragment;
  final GridView grid;
  final View rootView;

  ContactPictureHandler(ContactPictureFragment f, GridView g, View v)
  {
    fragment = f;
    grid = g;
    rootView = v;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      JSONArray jsonArray = (JSONArray)msg.obj;
      ArrayList list = ContactPicture.parseContactPictures(jsonArray);

      ContactPictureAdapter adapter = new ContactPictureAdapter(fragment.getHostContext(), list);
      grid.setAdapter(adapter);
      // Picture taps go to the fragment, which ends the screen with the chosen URL.
      grid.setOnItemClickListener(fragment);

      fragment.hideProgressBar(rootView);
      break;
    case 1:
      Toast.makeText(fragment.getHostContext(), R.string.gallery_err_list, Toast.LENGTH_SHORT).show();
      fragment.hideProgressBar(rootView);
      break;
    // This case does not hide the progress bar, so the spinner keeps running after a text update.
    case 2:
    	String str = (String) msg.obj;
    	TextView tv = fragment.getProgressText(rootView);
    	tv.setText(str);
    	
    }
  }
}

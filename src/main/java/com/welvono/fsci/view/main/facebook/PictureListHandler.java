/*
 * Applies the results of FacebookApi.syncPhotos to PictureListFragment's grid. Message what 0
 * carries the photos, which go straight into a FriendGridAdapter without grouping, and makes the
 * grid clickable. Message 1 only hides the progress bar, and message 2 sets the progress text from
 * a String.
 */
package com.welvono.fsci.view.main.facebook;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.welvono.fsci.model.a.FBPhoto2;
import com.welvono.fsci.view.facebook.FriendGridAdapter;

import java.util.ArrayList;

class PictureListHandler extends Handler {
    final PictureListFragment owner;
    final GridView gridView;
    final View rootView;

    PictureListHandler(PictureListFragment owner, GridView gridView, View rootView)
    {
        // The no-argument Handler binds to the creating thread's looper, the UI thread in
        // onCreateView, so it can update views.
        super();
        this.owner = owner;
        this.gridView = gridView;
        this.rootView = rootView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Because of this cast, msg.obj must be an ArrayList of FBPhoto2, not just any
                // List.
                FriendGridAdapter adapter = new FriendGridAdapter(this.owner.getHostContext(), (ArrayList<FBPhoto2>)msg.obj);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(this.owner);
                this.owner.hideProgressBar(rootView);
                break;
            case 1:
                this.owner.hideProgressBar(rootView);
                break;
            case 2:
                this.owner.getProgressText(rootView).setText((String) msg.obj);
                break;
        }
    }
}

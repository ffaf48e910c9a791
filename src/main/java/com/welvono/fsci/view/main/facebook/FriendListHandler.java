/*
 * Applies the results of FacebookApi.syncAlbums to FacebookFriendFragment's views. Message what 0
 * carries the album list, which is grouped by letter, wrapped in a ContactAdapter and made
 * clickable. Message 1 only hides the progress bar, and message 2 sets the progress text from a
 * String. Unlike ContactListHandler, it adds no alphabet sidebar.
 */
package com.welvono.fsci.view.main.facebook;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.welvono.fsci.model.a.FBAlbum2;
import com.welvono.fsci.view.contacts.ContactAdapter;

import java.util.List;

class FriendListHandler extends Handler {
    final ListView listView;
    final View rootView;
    final FacebookFriendFragment owner;

    FriendListHandler(FacebookFriendFragment owner, ListView listView, View rootView)
    {
        // The no-argument Handler uses the creating thread's looper; it is built in onCreateView
        // on the UI thread, so view updates here are allowed.
        super();
        this.owner = owner;
        this.listView = listView;
        this.rootView = rootView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // For this case msg.obj must be a List of FBAlbum2.
                ContactAdapter adapter = new ContactAdapter(this.owner.getHostContext(), owner.groupByLetter((List<FBAlbum2>)msg.obj));
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this.owner);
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

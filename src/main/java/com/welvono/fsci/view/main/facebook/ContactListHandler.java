/*
 * Applies the results of FacebookApi.syncFriends to ContactPickerFragment's views. Message what 0
 * carries the friend list, which is grouped by letter, wrapped in an OnlineContactAdapter and
 * given the alphabet sidebar and a click listener. Message 1 only hides the progress bar, and
 * message 2 carries a progress text.
 */
package com.welvono.fsci.view.main.facebook;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.welvono.fsci.model.a.FBFriend2;
import com.welvono.fsci.view.contacts.OnlineContactAdapter;

import java.util.List;

class ContactListHandler extends Handler {
    final ContactPickerFragment owner;
    final ListView listView;
    final View rootView;

    ContactListHandler(ContactPickerFragment owner, ListView listView, View rootView)
    {
        // The no-argument Handler binds to the looper of the creating thread, here the UI thread
        // in onCreateView, so handleMessage may touch views.
        super();
        this.owner = owner;
        this.listView = listView;
        this.rootView = rootView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // For this case msg.obj must be a List of FBFriend2.
                OnlineContactAdapter adapter = new OnlineContactAdapter(this.owner.getHostContext(), owner.groupByLetter((List<FBFriend2>)msg.obj));
                listView.setAdapter(adapter);
                // addListView builds the sidebar from this adapter, so it runs only after the
                // adapter exists.
                this.owner.addListView(rootView, adapter);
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

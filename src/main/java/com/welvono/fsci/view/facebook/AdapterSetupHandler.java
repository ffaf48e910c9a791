/*
 * Handles progress and completion messages for the Facebook wizard's contact setup on the
 * Handler's own thread. Message 100 moves the progress bar and status text to arg1 of arg2.
 * Message 101 takes the closest-friends map from obj, the form ContactScanTask sends it in, and
 * builds an FBWizardAdapter2 from that map, the stored contacts and the feature lists. It stores
 * the adapter on the fragment, attaches it to the list and shows the list. Other codes are
 * ignored.
 */
package com.welvono.fsci.view.facebook;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvono.fsci.R;

import java.util.ArrayList;
import java.util.HashMap;

class AdapterSetupHandler extends Handler {
    AdapterSetupHandler(FacebookWizardFragment _fragment, ProgressBar _progressBar, TextView _statusText, ArrayList _contacts, ArrayList _featureLists, ListView _listView, View _contentView)
    {
        super();
        fragment = _fragment;
        progressBar = _progressBar;
        statusText = _statusText;
        contacts = _contacts;
        featureLists = _featureLists;
        listView = _listView;
        contentView = _contentView;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 100:
            try
            {
                // Max is set before progress because ProgressBar clamps progress to the current
                // max: with the default max of 100, arg1 150 of arg2 250 would otherwise show as
                // 100.
                progressBar.setMax(message.arg2);
                progressBar.setIndeterminate(false);
                progressBar.setProgress(message.arg1);
                statusText.setText(fragment.getString(fragment.getContactProgressString(), new Object[] {
                    Integer.valueOf(message.arg1), Integer.valueOf(message.arg2)
                }));
            }
            catch(Exception exception) { }
            break;

        case 101:
            HashMap closestFriends = (HashMap)message.obj;
            fragment.adapter = new FBWizardAdapter2(fragment.getHostContext(), R.layout.contact_item, fragment, contacts, featureLists, closestFriends);
            listView.setAdapter(fragment.adapter);
            fragment.showContactList(contentView);
            break;

        default:
            break;
        }
    }

    final FacebookWizardFragment fragment;
    final ProgressBar progressBar;
    final TextView statusText;
    final ArrayList contacts;
    final ArrayList featureLists;
    final ListView listView;
    final View contentView;
}

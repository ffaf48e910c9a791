/*
 * Lists the albums of one Facebook friend, chosen by the ARG_FBFRIEND_ID argument. The view shows
 * a loading text, then FacebookApi.syncAlbums reports back through a FriendListHandler, which
 * groups the albums by first letter and installs the adapter. Tapping an album opens
 * PictureListFragment for its aid with request code 0. A RESULT_OK coming back under that code is
 * passed upward unchanged through finishWithResult.
 */
package com.welvono.fsci.view.main.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.facebook2.FacebookApi;
import com.welvono.fsci.model.a.FBAlbum2;
import com.welvono.fsci.view.contacts.BaseContactAdapter;
import com.welvono.fsci.view.main.contact.ContactDetailFragment2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class FacebookFriendFragment extends ContactDetailFragment2 implements AdapterView.OnItemClickListener {
    /**
     * Stays null when the argument is missing and is then passed to syncAlbums as it is.
     */
    String fbFriendId = null;

    private void initContactList(View rootView) {
        ListView listView = (ListView) rootView.findViewById(R.id.ListViewContacts);
        FriendListHandler handler = new FriendListHandler(this, listView, rootView);
        // Relies on fbFriendId having been read in onCreate, which the fragment lifecycle runs
        // before onCreateView.
        FacebookApi.syncAlbums(getHostContext(), handler, fbFriendId);
    }

    private void showLoading(View rootView) {
        this.getProgressBar(rootView).setIndeterminate(true);
        this.getProgressText(rootView).setText(R.string.loadingAlbumList);
    }

    /**
     * Uses the same sectioning as ContactPickerFragment.groupByLetter, keyed on album names. The
     * key is the upper-cased first character, with "#" for characters outside the alphabet
     * resource after its first character, and sections come in TreeMap order with each header
     * string before its albums. Albums "trips" and "Summer" give "S", Summer, "T", trips when both
     * letters are in the resource. An album with an empty name throws at substring(0, 1).
     */
    protected ArrayList groupByLetter(List<FBAlbum2> contactArray)
    {
        ArrayList listItems = new ArrayList();

        TreeMap<String, ArrayList<FBAlbum2>> albumMap = new TreeMap<String, ArrayList<FBAlbum2>>();

        for (Object o : contactArray) {
            FBAlbum2 contact = (FBAlbum2) o;
            String letter = contact.getName().substring(0, 1).toUpperCase();

            if (!getHostContext().getString(R.string.alphabet).substring(1).toUpperCase().contains(letter))
                letter = "#";


            ArrayList<FBAlbum2> list = albumMap.get(letter);
            if (list == null) {
                list = new ArrayList<FBAlbum2>();
            }
            list.add(contact);
            albumMap.put(letter, list);
        }

        Set<String> keys = albumMap.keySet();
        for (String sectionLetter : keys)
        {
            ArrayList<FBAlbum2> sectionItems = albumMap.get(sectionLetter);
            if (sectionItems != null) {
                if (sectionItems.size() > 0) {
                    listItems.add(sectionLetter);
                    listItems.addAll(sectionItems);
                }
            }
        }

        return listItems;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used when PictureListFragment is opened below; any other
        // request code or result is ignored.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    this.finishWithResult(resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments().containsKey("ARG_FBFRIEND_ID"))
            this.fbFriendId = this.getArguments().getString("ARG_FBFRIEND_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored before initContactList, which hands getHostContext() to syncAlbums.
        this.setContext(inflater.getContext());
        View rootView = inflater.inflate(R.layout.contactlist_main, null);
        showLoading(rootView);
        initContactList(rootView);
        return rootView;
    }



    @Override
    public void onItemClick(AdapterView list, View view, int position, long id) {
        BaseContactAdapter contactAdapter = (BaseContactAdapter) list.getAdapter();

        FBAlbum2 fbAlbum = (FBAlbum2) contactAdapter.getItem(position);
        PictureListFragment pictureListFragment = new PictureListFragment();
        Bundle arguments = new Bundle();
        // The album's aid goes under ARG_FBALBUM_UID, the key PictureListFragment reads in
        // onCreate.
        arguments.putString("ARG_FBALBUM_UID", fbAlbum.getAid());
        pictureListFragment.setArguments(arguments);

        this.startFragmentForResult(pictureListFragment, 0);
    }
}

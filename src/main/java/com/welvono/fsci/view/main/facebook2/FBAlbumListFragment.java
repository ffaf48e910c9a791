/*
 * Lists a Facebook user's albums grouped under letter headings and opens the photo grid for the
 * tapped album. FacebookService.getAlbumList reports back through a Handler with three codes: 0
 * delivers the album list, 1 hides the progress bar and 2 replaces the progress text. A tapped
 * album starts FBPhotoListFragment for a result, and a successful result is passed unchanged to
 * this fragment's own caller, so a picked photo's data climbs the chain of fragments.
 */
package com.welvono.fsci.view.main.facebook2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.facebook.FacebookService;
import com.welvono.fsci.model.facebook.FBAlbum;
import com.welvono.fsci.view.contactaction.fb.FBAlbumAdapter;
import com.welvono.fsci.view.contactaction.fb.MySectionAdapter;
import com.welvono.fsci.view.main.contact.MyFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FBAlbumListFragment extends MyFragment implements AdapterView.OnItemClickListener {
    private static final int RESULT_PICTURE = 0;
    public static final String ARG_FBFRIEND_ID = "ARG_FBFRIEND_ID";
    String fbFriendUid = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null here. Without ARG_FBFRIEND_ID, fbFriendUid stays null and
        // that null is passed to getAlbumList.
        if (getArguments().containsKey(ARG_FBFRIEND_ID)) {
            fbFriendUid = getArguments().getString(ARG_FBFRIEND_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContext(inflater.getContext());
        final View res = inflater.inflate(R.layout.contactlist_main, null);

        setupProgressBar(res);
        buildAlbumList(res);

        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_PICTURE:
                // Only RESULT_OK is forwarded; any other result leaves this fragment on screen.
                if (resultCode == Activity.RESULT_OK) {
                    finishWithResult(resultCode, data);
                }
                break;
        }
    }

    private void buildAlbumList(final View res) {
        final ListView lv = (ListView) res.findViewById(R.id.ListViewContacts);

        // Built with the no-argument constructor, so it is bound to the Looper of the thread
        // running onCreateView, and its callbacks can touch the views.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
// Set list adapter
                    case 0:
                        // For code 0, msg.obj must hold a List of FBAlbum. The click listener is
                        // set only once data has arrived.
                        FBAlbumAdapter mAdapter = new FBAlbumAdapter(getContext(), getSections((List<FBAlbum>) msg.obj));
                        lv.setAdapter(mAdapter);
                        lv.setOnItemClickListener(FBAlbumListFragment.this);
                        hideProgressBar(res);
                        break;

// Hide Progress bar
                    case 1:
                        hideProgressBar(res);
                        break;

// Update progress Text
                    case 2:
                        getProgressText(res).setText((String) msg.obj);
                        break;
                }
            }
        };

        FacebookService.getAlbumList(getContext(), handler, fbFriendUid);
    }

    protected ArrayList<Object> getSections(List<FBAlbum> list) {
        ArrayList<Object> sections = new ArrayList<Object>();
        TreeMap<String, ArrayList<FBAlbum>> map = new TreeMap<String, ArrayList<FBAlbum>>();

// Precompute map
        for (FBAlbum album : list) {
            String name = album.getName();
            // Each name needs at least one character for substring(0, 1). A first letter not found
            // in the alphabet string after that string's first character is filed under "#".
            String alpha = name.substring(0, 1).toUpperCase();
            if (!getContext().getString(R.string.alphabet).substring(1).toUpperCase().contains(alpha)) alpha = "#";

            ArrayList<FBAlbum> l = map.get(alpha);
            if (l == null) l = new ArrayList<FBAlbum>();

            l.add(album);
            map.put(alpha, l);
        }

// Save all elements
        for (String alpha : map.keySet()) {
            ArrayList<FBAlbum> l = map.get(alpha);

            if (l != null && l.size() > 0) {
                sections.add(new String(alpha));
                sections.addAll(l);
            }
        }

        return sections;
    }

    private void setupProgressBar(View res) {
        getProgressBar(res).setIndeterminate(true);
        getProgressText(res).setText(R.string.loadingAlbumList);
    }

    @Override
    public void onItemClick(final AdapterView<?> arg0, View arg1, int pos, long id) {
        FBAlbum album = (FBAlbum) ((MySectionAdapter) arg0.getAdapter()).getItem(pos);

        FBPhotoListFragment fbalf = new FBPhotoListFragment();
        Bundle b = new Bundle();
        // The album id travels in the child's arguments, which startFragmentForResult extends with
        // the parent reference and RESULT_PICTURE as request code.
        b.putString(FBPhotoListFragment.ARG_FBALBUM_UID, album.getAid());
        fbalf.setArguments(b);

        startFragmentForResult(fbalf, RESULT_PICTURE);
    }
}

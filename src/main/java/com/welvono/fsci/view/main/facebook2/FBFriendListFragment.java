/*
 * Lists Facebook friends grouped by first letter, with a letter index for jumping, in one of two
 * modes read from the arguments. In picture mode, a tapped friend opens FBAlbumListFragment for a
 * result, and a successful result is forwarded to this fragment's own caller. In contact mode, the
 * friend's uid and the stored contact id are returned at once. Loading uses the same Handler codes
 * as the album list: 0 delivers the friends, 1 hides the progress bar and 2 updates its text.
 */
package com.welvono.fsci.view.main.facebook2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.facebook.FacebookService;
import com.welvono.fsci.controller.tool.Tool;
import com.welvono.fsci.model.facebook.FBFriend;
import com.welvono.fsci.view.contactaction.fb.FBFriendAdapter;
import com.welvono.fsci.view.contactaction.fb.MySectionAdapter;
import com.welvono.fsci.view.contactlist.FastForward;
import com.welvono.fsci.view.main.contact.MyFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FBFriendListFragment extends MyFragment implements AdapterView.OnItemClickListener {
    private static final int RESULT_PICTURE = 0;
    public static final String ARG_CONTACT_ID = "ARG_CONTACT_ID";
    public static final String ARG_MODE = "ARG_MODE";
    public static final int MODE_PICK_PICTURE = 0;
    public static final int MODE_PICK_CONTACT = 1;
    /**
     * Defaults to 0, MODE_PICK_PICTURE, when ARG_MODE is absent; contactId likewise defaults to 0.
     */
    private int mode;
    private long contactId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, since containsKey is called on it directly.
        if (getArguments().containsKey(ARG_MODE)) {
            mode = getArguments().getInt(ARG_MODE);
        }
        if (getArguments().containsKey(ARG_CONTACT_ID)) {
            contactId = getArguments().getLong(ARG_CONTACT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContext(inflater.getContext());
        final View res = inflater.inflate(R.layout.contactlist_main, null);

        setupProgressBar(res);
        buildFriendList(res);

        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_PICTURE:
                if (resultCode == Activity.RESULT_OK) finishWithResult(resultCode, data);
                break;
        }
    }

    private void buildFriendList(final View res) {
        final ListView lv = (ListView) res.findViewById(R.id.ListViewContacts);

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
// Set list adapter
                    case 0:
                        MySectionAdapter mAdapter = new FBFriendAdapter(getContext(), getSections((List<FBFriend>) msg.obj));
                        lv.setAdapter(mAdapter);
                        // The letter index is attached only once the adapter holds data, since
                        // getAlphabet receives both the list and this adapter.
                        setFastForward(res, mAdapter);
                        lv.setOnItemClickListener(FBFriendListFragment.this);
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

        FacebookService.getFriendList(getContext(), true, handler);
    }

    protected void setFastForward(final View rootView, MySectionAdapter mAdapter) {
        final FrameLayout mainLayout = (FrameLayout) rootView.findViewById(R.id.MainLayout);
        final LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout);
        final ListView lv = (ListView) rootView.findViewById(R.id.ListViewContacts);

        FastForward ff = new FastForward(getContext());

        // The alphabet strip takes its natural width and the full height of the row layout.
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        // In right-to-left layouts the strip is inserted at child index 1 instead of 0, which
        // changes its place among the LinearLayout's children.
        if (Tool.isRTL(getContext())) linearLayout.addView(ff.getAlphabet(lv, mAdapter), 1, flp);
        else linearLayout.addView(ff.getAlphabet(lv, mAdapter), 0, flp);

        // The letter preview box is 128 by 128 pixels, centred over the main frame.
        mainLayout.addView(ff.getTextPreview(), new FrameLayout.LayoutParams(128, 128, Gravity.CENTER));
    }

    /**
     * Uses the same grouping as FBAlbumListFragment.getSections: names need at least one
     * character, and first letters outside the alphabet string (after its first character) go
     * under "#". Keys come out sorted, with friends kept in input order; for example, "Zoe",
     * "adam" and "Ann" give "A", adam, Ann, "Z", Zoe.
     */
    protected ArrayList<Object> getSections(List<FBFriend> list) {
        ArrayList<Object> sections = new ArrayList<Object>();
        TreeMap<String, ArrayList<FBFriend>> map = new TreeMap<String, ArrayList<FBFriend>>();

// Precompute map
        for (FBFriend friend : list) {
            String name = friend.getName();
            String alpha = name.substring(0, 1).toUpperCase();
            if (!getContext().getString(R.string.alphabet).substring(1).toUpperCase().contains(alpha)) alpha = "#";

            ArrayList<FBFriend> l = map.get(alpha);
            if (l == null) l = new ArrayList<FBFriend>();

            l.add(friend);
            map.put(alpha, l);
        }

// Save all elements
        for (String alpha : map.keySet()) {
            ArrayList<FBFriend> l = map.get(alpha);

            if (l != null && l.size() > 0) {
                sections.add(new String(alpha));
                sections.addAll(l);
            }
        }

        return sections;
    }

    private void setupProgressBar(View res) {
        getProgressBar(res).setIndeterminate(true);
        getProgressText(res).setText(R.string.main_contact_progress_contacts);
    }

    @Override
    public void onItemClick(final AdapterView<?> arg0, View arg1, int pos, long id) {
        FBFriend friend = (FBFriend) ((MySectionAdapter) arg0.getAdapter()).getItem(pos);

        // A mode value other than the two constants makes a tap do nothing.
        switch (mode) {
            case MODE_PICK_PICTURE:
                FBAlbumListFragment fbalf = new FBAlbumListFragment();
                Bundle b = new Bundle();
                b.putString(FBAlbumListFragment.ARG_FBFRIEND_ID, friend.getUid());
                fbalf.setArguments(b);

                startFragmentForResult(fbalf, RESULT_PICTURE);
                break;
            // The result goes straight to the caller with the extras "fbuid" and ARG_CONTACT_ID,
            // so the caller receives the uid together with the contact it was picked for.
            case MODE_PICK_CONTACT:
                Intent data = new Intent();
                data.putExtra("fbuid", friend.getUid());
                data.putExtra(ARG_CONTACT_ID, contactId);
                finishWithResult(Activity.RESULT_OK, data);
                break;
        }
    }
}

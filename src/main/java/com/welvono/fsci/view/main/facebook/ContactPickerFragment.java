/*
 * Lets the user pick a Facebook friend. The view shows a loading state, then
 * FacebookApi.syncFriends reports back through a ContactListHandler, which calls groupByLetter and
 * addListView to build a sectioned list with an alphabet sidebar. The ARG_MODE argument decides
 * what a tap does. Mode 0 opens the friend's albums in FacebookFriendFragment and passes a
 * successful result upward; mode 1 returns the friend's uid with ARG_CONTACT_ID at once.
 */
package com.welvono.fsci.view.main.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.facebook2.FacebookApi;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.model.a.FBFriend2;
import com.welvono.fsci.view.contacts.BaseContactAdapter;
import com.welvono.fsci.view.list.AlphabetSidebar;
import com.welvono.fsci.view.main.contact.ContactDetailFragment2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class ContactPickerFragment extends ContactDetailFragment2 implements AdapterView.OnItemClickListener {
    /**
     * Sent back with the picked uid in mode 1; stays 0 if the argument is missing.
     */
    private long contactId;
    /**
     * Mode 0 browses into the friend's albums and mode 1 returns the friend directly. It defaults
     * to 0 when ARG_MODE is absent, and any other value makes taps do nothing.
     */
    private int mode;

    private void initContactList(View rootView) {
        ListView listView = (ListView) rootView.findViewById(R.id.ListViewContacts);
        ContactListHandler handler = new ContactListHandler(this, listView, rootView);
        // The friend list reaches the handler as message 0 and progress text as message 2; a bare
        // message 1 only clears the progress bar.
        FacebookApi.syncFriends(getHostContext(), true,handler);
    }

    private void showLoading(View rootView) {
        this.getProgressBar(rootView).setIndeterminate(true);
        this.getProgressText(rootView).setText(R.string.main_contact_progress_contacts);
    }

    /**
     * Flattens the friends into one list in which each section header string is followed by its
     * friends. The key is the upper-cased first character of the name, and a character not found
     * in the alphabet resource after its first character falls under "#". The TreeMap orders
     * sections by String order, so "#" sorts before ASCII letters, and friends keep their input
     * order within a section. With "Bob", "anna" and "9Lives", where A and B are in the resource
     * and 9 is not, the result is "#", 9Lives, "A", anna, "B", Bob.
     */
    protected ArrayList groupByLetter(List<FBFriend2> contactArray)
    {
        ArrayList listItems = new ArrayList();

        TreeMap<String, ArrayList<FBFriend2>> friendMap = new TreeMap<String, ArrayList<FBFriend2>>();

        for (Object o : contactArray) {
            FBFriend2 contact = (FBFriend2) o;
            // An empty name throws here, since substring(0, 1) needs one character; an empty input
            // list gives an empty result.
            String letter = contact.getName().substring(0, 1).toUpperCase();

            if (!getHostContext().getString(R.string.alphabet).substring(1).toUpperCase().contains(letter))
                letter = "#";


            ArrayList<FBFriend2> list = friendMap.get(letter);
            if (list == null) {
                list = new ArrayList<FBFriend2>();
            }
            list.add(contact);
            friendMap.put(letter, list);
        }

        Set<String> keys = friendMap.keySet();
        for (String sectionLetter : keys)
        {
            ArrayList<FBFriend2> sectionItems = friendMap.get(sectionLetter);
            // Every list in the map received at least one friend above, so these checks never skip
            // a section.
            if (sectionItems != null) {
                if (sectionItems.size() > 0) {
                    listItems.add(sectionLetter);
                    listItems.addAll(sectionItems);
                }
            }
        }

        return listItems;
    }

    /**
     * Adds an AlphabetSidebar, built from the list view and the adapter, to the LinearLayout, and
     * puts its letter overlay in the centre of the FrameLayout. For right-to-left languages the
     * sidebar goes in at child index 1, after the first existing child, instead of at index 0. The
     * overlay is 128 by 128 pixels.
     */
    protected void addListView(View rootView, BaseContactAdapter adapter) {
        FrameLayout mainLayout = (FrameLayout) rootView.findViewById(R.id.MainLayout);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout);
        ListView listView = (ListView) rootView.findViewById(R.id.ListViewContacts);

        // Alphabet index on the side
        AlphabetSidebar sideIndexer = new AlphabetSidebar(this.getHostContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        int indexSide = 0;
        if (AppUtils.isRtlLanguage(this.getHostContext()))
            indexSide = 1;

        linearLayout.addView(sideIndexer.createSidebar(listView, adapter), indexSide, params);

        // Letter overlay
        mainLayout.addView(sideIndexer.getLetterOverlay(), new FrameLayout.LayoutParams(
            128, 128, Gravity.CENTER));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used to open FacebookFriendFragment. A RESULT_OK intent from
        // it is passed on unchanged, and any other result leaves this picker open.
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
        // getArguments() must be non-null; both keys are optional.
        if (this.getArguments().containsKey("ARG_MODE"))
            this.mode = this.getArguments().getInt("ARG_MODE");
        if (this.getArguments().containsKey("ARG_CONTACT_ID"))
            this.contactId = this.getArguments().getLong("ARG_CONTACT_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context is stored first because initContactList passes getHostContext() to the sync
        // call.
        this.setContext(inflater.getContext());
        // Inflated without a parent, so layout parameters declared on the layout's root element
        // are not used.
        View rootView = inflater.inflate(R.layout.contactlist_main, null);
        showLoading(rootView);
        initContactList(rootView);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView list, View view, int position, long id) {
        BaseContactAdapter contactAdapter = (BaseContactAdapter) list.getAdapter();

        FBFriend2 fbFriend = (FBFriend2) contactAdapter.getItem(position);
        switch (mode) {
            case 0:
                FacebookFriendFragment facebookFriendFragment = new FacebookFriendFragment();
                Bundle arguments = new Bundle();
                arguments.putString("ARG_FBFRIEND_ID", fbFriend.getUid());
                facebookFriendFragment.setArguments(arguments);

                // Request code 0 matches the case handled in onActivityResult.
                this.startFragmentForResult(facebookFriendFragment, 0);
                break;
            case 1:
                Intent resultIntent = new Intent();
                // The uid goes under "fbuid" and the contact id from the arguments under
                // ARG_CONTACT_ID, so the caller gets back the id it passed in.
                resultIntent.putExtra("fbuid", fbFriend.getUid());
                resultIntent.putExtra("ARG_CONTACT_ID", this.contactId);
                this.finishWithResult(Activity.RESULT_OK, resultIntent);
                break;
        }
    }
}

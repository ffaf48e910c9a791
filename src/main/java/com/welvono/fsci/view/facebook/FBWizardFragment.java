package com.welvono.fsci.view.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvalix.fsci.R;
import com.welvono.fsci.controller.service.ContactFields;
import com.welvono.fsci.controller.service.ContactService;
import com.welvono.fsci.controller.service.facebook.FacebookSync;
import com.welvono.fsci.controller.util.StringUtils;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.Group;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.model.facebook.FbFriend;
import com.welvono.fsci.view.common.list.SectionIndex;
import com.welvono.fsci.view.contactlist.FastForwardView;
import com.welvono.fsci.view.main.contact.BaseContactFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Lists device contacts alphabetically under letter headers so that each can be linked to a
 * Facebook friend. A link result arrives under request code 11.
 */
public class FBWizardFragment extends BaseContactFragment {

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.contactlist_main_with_fastforward,
                container, false);
        View fastForwardView = getFastForwardView(v);
        fastForwardView.setVisibility(View.VISIBLE);

        ProgressBar progressBarView = getProgressBar(v);
        progressBarView.setIndeterminate(true);
        TextView progressBarText = getProgressText(v);
        progressBarText.setText(getProgressTitleRes());

        // The Facebook load and the background contact load both report to this one callback.
        ContactLoadCallback callback = new ContactLoadCallback(this,
                progressBarView, progressBarText, v);
        FacebookSync.loadContacts(c(), true, callback);

        ContactLoadTask contactLoadTask = new ContactLoadTask(this, callback);
        new Thread(contactLoadTask).start();

        return v;
    }

    @Override
    protected String getTitle() {
        return c().getString(R.string.syncFacebook);
    }

    protected int getProgressTitleRes() {
        return R.string.main_contact_progress_contacts;
    }

    protected int getProgressSingularRes() {
        return R.string.main_contact_progress_contact;
    }

    protected void bindFastForward(View v, SectionIndex sectionIndex) {
        FastForwardView fastForwardView = (FastForwardView) v
                .findViewById(R.id.fastForwardView);
        fastForwardView.attach(v, sectionIndex,
                (ListView) v.findViewById(R.id.ListViewContacts));
    }

    /**
     * Keys are names with the first letter capitalised; names that become equal this way get a
     * numbered suffix so every contact is kept. Empty names are dropped. A name starting outside the alphabet is
     * keyed "#" plus the name, and '#' sorts before 'A', so those contacts come first.
     */
    protected ArrayList getMiniContacts() {
        // Load contacts
        ArrayList<MiniContact> contactList = ContactService.loadMiniContacts(c());
        // Sort contacts by capitalized name
        TreeMap<String, MiniContact> map = groupByLetter(contactList);

        ArrayList<MiniContact> result = new ArrayList<MiniContact>(map.size());
        for (MiniContact row : map.values()) {
            result.add(row);
        }
        return result;
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);

        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                String fbUid = data.getStringExtra("fbuid");
                // -1 marks a result without a contact id. In that case nothing is linked.
                long contactId = data.getLongExtra("ARG_CONTACT_ID", -1L);
                if (contactId != -1L) {
                    ContactEntity contact = ContactService.getContactById(c(),
                            contactId);
                    ContactFields.putString(c(), contact, "fbuid", fbUid);
                    ContactFields.putLong(c(), contact, "fbLastUpdate", 0L);
                    FacebookSync.linkContact(c(), contact,
                            new ContactLinkListener(this));
                }
            }
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================

    ArrayList contactList = null;
    protected ContactListAdapter adapter;

    protected void setupList(View v, ArrayList suggestions) {
        ListView list = (ListView) v.findViewById(R.id.ListViewContacts);

        ArrayList contactList = buildAlphabeticalList();

        adapter = new ContactListAdapter(c(), R.layout.contact_item, this,
                contactList, suggestions);

        list.setAdapter(adapter);
        onListReady(v);
        bindFastForward(v, adapter);
    }

    /**
     * If the contact already has an fbuid that matches a friend, that friend goes first with score
     * 0. Its scored duplicate is removed so it appears only once.
     */
    protected static ArrayList buildSuggestions(Context context,
                                                ContactEntity person, ArrayList fbFriends) {
        ArrayList suggestions = rankBySimilarity(context, person.getName(),
                fbFriends);
        String fbUid = ContactFields.getString(context, person, "fbuid", null);
        FbSuggestion oldSuggestion = null;
        FbFriend newSuggestion = null;
        if (fbUid != null) {
            // Check if a matching friend exists
            for (Iterator iterator = fbFriends.iterator(); iterator.hasNext(); ) {
                FbFriend fbFriend = (FbFriend) iterator.next();
                if (fbUid.equals(fbFriend.getFbUid())) {
                    newSuggestion = fbFriend;
                    break;
                }
            }

            for (Iterator iterator = suggestions.iterator(); iterator.hasNext(); ) {
                FbSuggestion fbSug = (FbSuggestion) iterator.next();
                if (fbUid.equals(fbSug.getFbUid())) {
                    oldSuggestion = fbSug;
                }
            }

            if (newSuggestion != null) {
                suggestions.add(0, new FbSuggestion(0, newSuggestion));
            }

            if (oldSuggestion != null) {
                suggestions.remove(oldSuggestion);
            }
        }

        return suggestions;
    }

    /**
     * Score is the number of equal word pairs after lowercasing and normalising. For example,
     * "anna marie smith" against "anna smith" scores 2, and "anna anna" against "anna" also scores
     * 2. Friends scoring 0 are left out. An exception on one friend skips only that friend.
     */
    private static ArrayList rankBySimilarity(Context context, String contactName,
                                              ArrayList fbFriends) {

        ArrayList suggestion = new ArrayList();

        for (Iterator iterator = fbFriends.iterator(); iterator.hasNext(); ) {
            FbFriend fbFriend = (FbFriend) iterator.next();

            try {
                String contactNameUT = StringUtils
                        .normalize(contactName.toLowerCase());
                int points = 0;
                String[] contactNameWords = contactNameUT.split(" ");
                String fbName = fbFriend.getName().toLowerCase();
                String fbNameUT = StringUtils.normalize(fbName);
                String[] fbWords = fbNameUT.split(" ");

                for (String contactWord : contactNameWords) {

                    for (String fbWord : fbWords) {
                        if (contactWord.equals(fbWord)) {
                            points++;
                        }
                    }
                }

                if (points > 0) {
                    FbSuggestion sugg = new FbSuggestion(points, fbFriend);
                    suggestion.add(sugg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Collections.sort(suggestion, new SuggestionComparator());
        return suggestion;
    }

    /**
     * The result mixes String headers with contacts, and each header comes directly before its
     * group. Keys are ordered by TreeMap, so "#" comes before the letters.
     */
    protected ArrayList buildAlphabeticalList() {
        ArrayList list = getMiniContacts();
        ArrayList result = new ArrayList();
        String index = "#";

        TreeMap<String, ArrayList> alphabetic = new TreeMap<String, ArrayList>();
        for (ContactEntity contact : (ArrayList<ContactEntity>) list) {
            index = contact.getName().substring(0, 1).toUpperCase();
            // The default and secondary groups always go under "#", as do names whose first letter
            // is not in the alphabet string. The first character of that string is not used in the
            // letter test.
            if (contact.getId().equals(Group.getDefaultGroup(c()).getId())
                    || contact.getId().equals(Group.getSecondaryGroup(c()).getId())
                    || !c().getString(R.string.alphabet).substring(1)
                    .toUpperCase().contains(index)) {
                index = "#";
            }

            ArrayList letter = (ArrayList) alphabetic.get(index);

            if (letter == null) {
                letter = new ArrayList();
            }

            letter.add(contact);
            alphabetic.put(index, letter);
        }

        for (String key : alphabetic.keySet()) {
            ArrayList sublist = (ArrayList) alphabetic.get(key);
            if ((sublist == null) || (sublist.size() <= 0)) {
                continue;
            }
            // The header is a String, so it is told apart from the contacts that follow it by type
            // alone.
            result.add(new String(key));
            result.addAll(sublist);
        }

        return result;
    }

    // ===========================================================
    // Helper Methods
    // ===========================================================

    private TreeMap groupByLetter(ArrayList contactList) {
        TreeMap<String, MiniContact> map = new TreeMap<String, MiniContact>();

        String alphabet = c().getString(R.string.alphabet).substring(1)
                .toUpperCase();

        for (MiniContact person : (ArrayList<MiniContact>) contactList) {
            if (person.getName().length() > 0) {
                String capLetter = person.getName().substring(0, 1)
                        .toUpperCase();
                String capName = capLetter;
                if (person.getName().length() > 1) {
                    capName = capName + person.getName().substring(1);
                }

                if (!alphabet.contains(capLetter)) {
                    capName = "#" + person.getName();
                }

                String key = capName;
                int n = 1;
                while (map.containsKey(key)) {
                    key = capName + "\u0000" + n++;
                }
                map.put(key, person);
            }
        }
        return map;
    }
}

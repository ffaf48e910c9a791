package com.welvono.fsci.view.main.group;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.ContactGroups;
import com.welvono.fsci.model.Group;
import com.welvono.fsci.view.main.contact.ContactListFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

public class GroupListFragment extends ContactListFragment {
	/**
	 * Keys each group by its name with the first letter uppercased, for example "bob" becomes
	 * "Bob". If that letter is not in the alphabet resource (first character dropped, uppercased),
	 * the key is "#" plus the raw name, for example "1st" becomes "#1st". Groups with a null or
	 * empty name are skipped. Groups whose keys collide keep only the last one.
	 */
	private TreeMap groupContactsByInitial(ArrayList contacts) {
		String alphabet = getContext().getString(R.string.alphabet).substring(1).toUpperCase();
		
		TreeMap result = new TreeMap();
		for (Group c : (ArrayList<Group>)contacts) {
			if (c != null && c.getName() != null && c.getName().length() > 0) {
				// We then detect the first letter and we make it uppercase
				c.getName();
				String initial = c.getName().substring(0, 1).toUpperCase();
				String i = initial;
				if (c.getName().length() > 1) {
					i += c.getName().substring(1);
				}
				
				// If the alphabet does not include the letter
				//	we rather use a # sign
				if (!alphabet.contains(initial)) {
					i = "#"+c.getName();
				}
				result.put(i, c);
			}
		}
		
		return result;
	}

	@Override
	protected ArrayList getContacts() {
		// We first get the groups
		ArrayList groups  = ContactGroups.getAllGroups(getContext());
		
		// The two pseudo entries are inserted at index 0 in reverse order, so Unknown ends up
		// first and Pictureless second, ahead of the sorted groups.
		Group UnknownContact = Group.getUnknownContact(getActivity());

		// Ajoute une fausse fiche contact pour les contacts sans photos
		Group PicturelessContact = Group.getPicturelessContact(getActivity());

		TreeMap groupedGroups = groupContactsByInitial(groups);
		
		// The size of the array is like the one in groupedContacts + 2, for the "no picture" and "Unknown" entries
		ArrayList result = new ArrayList(groupedGroups.size()+2);
		
		result.add(0, PicturelessContact);
		result.add(0, UnknownContact);
		
		// TreeMap values come out in key order, so the "#" keys sort before the letters.
		Iterator<Group> iterator = ((Collection<Group>) groupedGroups.values()).iterator();
		for(;iterator.hasNext();){
			Group c = iterator.next();
		    result.add(c);
		}
		
		return result;
	}

	@Override protected int getProgressPluralRes() { return R.string.main_contact_progress_contacts; }
	@Override protected int getProgressString() { return R.string.main_contact_progress_contact; }
}

/*
 * Lists contacts grouped into alphabetical sections and supplies the SectionIndexer data for fast
 * scrolling. loadContacts, run from the constructor, starts a MissedCallThread, then maps each
 * section letter to the first index holding it and sorts the letters into sections; getView,
 * getPositionForSection and getSectionForPosition all read those two structures. Each rendered row
 * is also recorded in messageViews, keyed by its view, with the contact's name and id.
 * filterFriends ranks FacebookFriend entries by how many words they share with a search string.
 */
package com.welvono.kernel.ui.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvono.facebook.FacebookFriend;
import com.welvono.kernel.contacts.Contact;
import com.welvono.kernel.tools.StringOperation;
import com.welvono.kernel.ui.editcontact.ContactMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArrayListContactWizardAdapter extends ArrayAdapter<Contact> implements SectionIndexer {

	ArrayList friends;
	Activity activity;
	private List contacts;
	final Map messageViews = new HashMap();
	final Map sentMessages = new HashMap();
	Boolean checked = false;
	/**
	 * Empty until loadContacts fills it, sorted, with one entry per distinct section letter.
	 */
	private String[] sections = new String[0];
	/**
	 * Maps a section letter to the lowest contact index whose name falls in that section.
	 */
	private HashMap sectionPositions;
	final Handler handler = new CallDelayThread(this);

	private final LayoutInflater inflater;

	public ArrayListContactWizardAdapter(Context context, Activity activity, ArrayList contacts, ArrayList friends) {
		super(context, 2130903044, contacts);

		this.activity = activity;
		inflater = LayoutInflater.from(context);
		this.friends = friends;

		loadContacts(contacts, context);
	}

	private void loadContacts(ArrayList contactsList, Context context) {

		Thread thread = new MissedCallThread(this, context);
		thread.start();

		this.contacts = contactsList;
		this.sectionPositions = new HashMap();

		// Walking from the end down to 0 makes each put overwrite with a smaller index, so the map
		// ends holding each letter's first row. Example: A names at 2, 3 and 4 store 4, then 3,
		// then 2.
		for (int i = contacts.size() - 1; i >= 0; i--) {
			Contact contact = (Contact) contacts.get(i);
			String name = contact.getName();
			// Names equal to either of these two string resources are forced into the "@" section
			// by the "@" prefix.
			if (contact.getName().equals(context.getString(2131099853)) || contact.getName().equals(context.getString(2131099854))) {
				name = "@" + contact.getName();
			}
			String letter = name.substring(0, 1).toUpperCase();
			// Digits, punctuation and non-Latin initials all fall into "@"; since '@' sorts just
			// before 'A', that section comes first after sorting.
			if (letter.charAt(0) > 'Z' || letter.charAt(0) < 'A') {
				letter = "@";
			}
			sectionPositions.put(letter, i);
		}

		Set sectionLetters = sectionPositions.keySet();

		ArrayList sectionList = new ArrayList(sectionLetters);

		Collections.sort(sectionList);

		this.sections = new String[sectionList.size()];

		sectionList.toArray(this.sections);
	}

	@SuppressWarnings("rawtypes")
	private ArrayList filterFriends(String needle, ArrayList haystack) {
		ArrayList result = new ArrayList();

		Iterator iterator = haystack.iterator();

		while (iterator.hasNext()) {
			FacebookFriend testItem = (FacebookFriend) iterator.next();
			try {
				// Both strings are lower-cased and passed through StringOperation.normalize before
				// splitting on single spaces, so matching is whole word against whole word.
				String needleStraw = needle.toLowerCase();
				String hayStraw = testItem.getName().toLowerCase();

				needleStraw = StringOperation.normalize(needleStraw);
				hayStraw = StringOperation.normalize(hayStraw);

				String[] needles = needleStraw.split(" ");
				String[] haystraws = hayStraw.split(" ");

				// Counts every equal needle/name word pair, so a repeated needle word counts
				// twice: "red red" against "Red Fox" gives 2, while "blue" gives 0 and drops the
				// friend.
				int nmatch = 0;
				for (String n : needles) {
					for (String h : haystraws) {
						if (n.equals(h)) {
							nmatch++;
						}
					}
				}

				if (nmatch > 0) {
					result.add(new SmsNotifyThread(this, nmatch, testItem));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Collections.sort(result, new FriendComparator(this));

		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;

		if (convertView == null) {
			// On crée la vue
			view = inflater.inflate(2130903046, null);
		} else {
			view = convertView;
		}

		Contact item = (Contact) getItem(position);

		String name = item.getName();
		String phone = item.getId();

		TextView textView = (TextView) view.findViewById(2131296269);
		textView.setText(name);

		ImageView imageView = (ImageView) view.findViewById(2131296267);

		Bitmap bitmap = ((BitmapDrawable) view.getResources().getDrawable(2130837566)).getBitmap();

		imageView.setImageBitmap(bitmap);

		CheckBox checkBox0 = (CheckBox) view.findViewById(2131296279);
		CheckBox checkBox1 = (CheckBox) view.findViewById(2131296280);
		CheckBox checkBox2 = (CheckBox) view.findViewById(2131296281);
		// All three boxes are hidden on every call, recycled views included.
		checkBox0.setVisibility(View.GONE);
		checkBox1.setVisibility(View.GONE);
		checkBox2.setVisibility(View.GONE);

		TextView sectionHeader = (TextView) view.findViewById(2131296264);
		int section = getSectionForPosition(position);
		// The header shows only on a section's first row. Example: sections @=0, A=2, B=5;
		// position 2 shows "A", positions 3 and 4 hide it.
		if (getPositionForSection(section) != position) {
			sectionHeader.setVisibility(View.GONE);
		} else {
			sectionHeader.setText(sections[getSectionForPosition(position)]);
			sectionHeader.setVisibility(View.VISIBLE);
		}

		synchronized (messageViews) {
			// Keyed by the row view, so a recycled view replaces its old entry instead of adding
			// one.
			messageViews.put(view, new ContactMessage(name, phone));
		}

		return view;
	}

	public int getPositionForSection(int section) {
		// section must be a valid index into sections; an out-of-range value throws.
		String key = sections[section];
		return ((Integer) sectionPositions.get(key)).intValue();
	}

	public int getSectionForPosition(int position) {
		// Returns the last section whose first row is at or before position: with starts 0, 2, 5
		// and position 3 it skips B at 5 and returns 1 for A. Correct only when contacts are
		// ordered by section letter.
		for (int i = sections.length - 1; i >= 0; i--) {
			int finalPosition = getPositionForSection(i);
			if (finalPosition <= position) {
				return i;
			}
		}
		// Reached only when no section starts at or before position, for example when sections is
		// empty.
		return 0;
	}

	public Object[] getSections() {
		// Returns the array itself, not a copy.
		return sections;
	}
}

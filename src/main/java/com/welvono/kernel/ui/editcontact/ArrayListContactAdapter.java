/*
 * Lists contacts under first-letter section headers and implements SectionIndexer for fast
 * scrolling. The constructor maps each section to the lowest position whose contact falls in it,
 * and keeps the section names sorted. getView, getPositionForSection, getSectionForPosition and
 * getPositionForLetter all read that map and array. getView also records a ContactMessage for each
 * row it binds. clearCache hands every cached bitmap back to ContactService and empties both
 * per-row maps.
 */
package com.welvono.kernel.ui.editcontact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvono.kernel.contacts.Contact;
import com.welvono.kernel.service.ContactService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArrayListContactAdapter extends ArrayAdapter implements
		SectionIndexer, AdapterGetPositionFromLetter {

	/**
	 * Both maps are keyed by row View and are locked on the map itself wherever this class touches
	 * them.
	 */
	final Map viewMessages = new HashMap();
	final Map viewBitmaps = new HashMap();
	Boolean disposed = false;
	final Handler handler = new Handler();
	private List contacts;
	private HashMap sectionPositions;
	private String[] sections = {};

	private final LayoutInflater inflater;

	public ArrayListContactAdapter(Context context, ArrayList phrases) {
		super(context, R.layout.contact_item, phrases);
		inflater = LayoutInflater.from(context);

		buildSectionIndex(phrases, context);

	}

	private void buildSectionIndex(ArrayList list, Context context) {
		new SectionLoaderThread(this).start();

		this.contacts = list;

		sectionPositions = new HashMap();

		// Walking from the end lets each put overwrite with a smaller index, so each key ends at
		// its lowest position. For Anna, Bob and Amy at 0, 1 and 2, A is set to 2 and then to 0.
		for (int i = contacts.size() - 1; i >= 0; i--) {
			Contact contact = (Contact) contacts.get(i);
			String s = contact.getName();
			// The unknown and voicemail entries get an "@" prefix, so they land in the "@"
			// section.
			if (contact.getName().equals(context.getString(R.string.unknown))
					|| contact.getName().equals(context.getString(R.string.voicemail)))
				s = "@" + contact.getName();

			s = s.substring(0, 1).toUpperCase();

			// anything that is not a letter A-Z goes into the "@" section
			if ((s.charAt(0) > 'Z') || (s.charAt(0) < 'A')) {
				s = "@";
			}

			sectionPositions.put(s, Integer.valueOf(i));
		}

		List keyList = new ArrayList();
		Iterator it = sectionPositions.keySet().iterator();
		while (it.hasNext()) {
			keyList.add(it.next());
		}
		// Natural String order puts "@" before "A", because '@' comes before 'A' in character
		// order.
		Collections.sort(keyList);
		sections = new String[keyList.size()];
		sections = (String[]) keyList.toArray(sections);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(R.layout.contact_item, null);
		}

		Contact contact = (Contact) getItem(position);
		String name = contact.getName();
		String s = contact.getId();
		((TextView) row.findViewById(R.id.text)).setText(name);

		((ImageView) row.findViewById(R.id.image)).setImageBitmap(((BitmapDrawable) row.getResources().getDrawable(R.drawable.photo_default)).getBitmap());

		ContactService.getInstance().populateView(row, false, false, false, false, false);

		TextView sectionHeader = (TextView) row.findViewById(R.id.custom_cal_create_grouping);
		// The header shows only on a section's first row, where the section's start position
		// equals the row position.
		if (getPositionForSection(getSectionForPosition(position)) != position)
			sectionHeader.setVisibility(View.GONE);
		else {
			sectionHeader.setText(sections[getSectionForPosition(position)]);
			sectionHeader.setVisibility(View.VISIBLE);
		}

		// A recycled row's earlier entry is replaced, so each row maps to the contact it shows
		// now.
		synchronized (viewMessages) {
			viewMessages.put(row, new ContactMessage(name, s));
		}

		return row;
	}

	/**
	 * Each bitmap is given to releaseBitmap before the map is cleared.
	 */
	public final void clearCache() {
		synchronized (viewBitmaps) {
			for (View row : (Set<View>) this.viewBitmaps.keySet()) {
				Bitmap b = (Bitmap) viewBitmaps.get(row);
				ContactService.getInstance().releaseBitmap(b);
			}
			viewBitmaps.clear();
		}
		synchronized (viewMessages) {
			viewMessages.clear();
		}
	}

	public final void markDisposed() {
		this.disposed = true;
	}

	// falls back to earlier characters of text when no section matches
	@Override
	public final int getPositionForLetter(String text, int charIndex) {
		// With sections @, A and C, text "ab" and charIndex 1, "b" matches nothing, so the search
		// retries "a" and returns A's start.
		int i = 0;
		int j = 0;
		while (true) {
			if (i < this.sections.length) {
				String str = this.sections[i];
				if (!str.toLowerCase().equals(text.substring(charIndex, 1 + charIndex).toLowerCase()))
					i++;
				else
					return ((Integer) this.sectionPositions.get(str)).intValue();
			} else {
				// At charIndex 0 with no match, j stays 0, so position 0 is returned.
				if (charIndex > 0)
					j = getPositionForLetter(text, charIndex - 1);
				return j;
			}
		}
	}

	@Override
	public int getPositionForSection(int section) {
		// The section must be a valid index into sections, and its letter must be in the map for
		// the unboxing to succeed.
		String letter = sections[section];

		return (Integer) sectionPositions.get(letter);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the last section starting at or before position. With A at 0
		// and B at 3, positions 0, 1, 3 and 4 give 0, 0, 1 and 1.
		for (int i = sections.length - 1; i >= 0; i--)
			if (getPositionForSection(i) <= position)
				return i;
		// Reached when no section starts at or before position, which includes an empty list.
		return 0;
	}

	@Override
	public Object[] getSections() {
		// Returns the adapter's own array rather than a copy.
		return sections;
	}

}

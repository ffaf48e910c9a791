/*
 * Backs the alphabetical contact list, drawing each Contact as a listitem row with a section
 * header and a blank placeholder photo. The constructor starts a BitmapLoaderThread given this
 * adapter and builds the section index: each first letter maps to the lowest position holding it,
 * and the sorted letters become the sections for the SectionIndexer methods. Each getView records
 * the row's name and id in messageByView, while releaseBitmaps recycles the bitmaps in
 * bitmapByView through ContactService and clears both maps.
 */
package com.welvono.fscikernel.ui.editcontact;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvono.fscikernel.R;
import com.welvono.fscikernel.service.ContactService;
import com.welvono.kernel.contacts.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArrayListContactAdapter extends ArrayAdapter implements
		SectionIndexer {

	private final LayoutInflater inflater;
	private List contacts;
	/**
	 * Maps a section letter to the first list position whose contact falls under it; filled once
	 * in buildSections.
	 */
	private HashMap sectionPositions;

	/**
	 * Keyed by row view, so a recycled view replaces its old entry; every access in this class is
	 * synchronized on the map itself.
	 */
	final Map messageByView = new HashMap();
	final Map bitmapByView = new HashMap();
	Boolean recycled = false;
	final Handler handler = new Handler();

	private String[] sections = new String[] {};

	public ArrayListContactAdapter(Context context, ArrayList objects) {

		super(context, R.layout.listitem, objects);

		inflater = LayoutInflater.from(context);
		buildSections(objects, context);
	}

	private void buildSections(ArrayList objects, Context context) {

		new BitmapLoaderThread(this).start();

		contacts = objects;

		sectionPositions = new HashMap();

		// Walking backwards lets lower indexes overwrite higher ones, so each letter ends at its
		// lowest position. For Alice, Ben, Bob at 0, 1, 2 the loop stores B=2, then B=1, then A=0.
		for (int i = contacts.size() - 1; i >= 0; i--) {
			Contact c = (Contact) contacts.get(i);
			String name = c.getName();
			// Names equal to the hidden or unknown caller labels get an '@' prefix, so they land
			// in the '@' section whatever letter the label starts with.
			if (c.getName().equals(context.getString(R.string.hidden_caller))
					|| c.getName().equals(context.getString(R.string.unknown_caller)))
				name = "@" + c.getName();
			String firstLetter = name.substring(0, 1).toUpperCase();
			char letter = firstLetter.charAt(0);
			// Any first character outside A to Z after upper-casing, such as a digit or an
			// accented letter, is grouped under '@'.
			if (letter > 'Z' || letter < 'A')
				firstLetter = "@";

			sectionPositions.put(firstLetter, i);
		}

		// make a letters List
		Set sectionLetters = sectionPositions.keySet();
		Iterator iterator = sectionLetters.iterator();
		List letters = new ArrayList();
		while (iterator.hasNext()) {
			letters.add(iterator.next());
		}

		// Sorting puts '@' first, since its character code sits just below 'A'.
		Collections.sort(letters);
		sections = new String[letters.size()];
		letters.toArray(sections);

	}

	/**
	 * Recycles every tracked bitmap through ContactService, then empties both view maps, each
	 * under its own lock.
	 */
	public final void releaseBitmaps() {
		synchronized (bitmapByView) {
			Set s = bitmapByView.keySet();
			Iterator elements = s.iterator();
			while (elements.hasNext()) {
				View v = (View) elements.next();
				Bitmap bmp = (Bitmap) bitmapByView.get(v);
				ContactService.getInstance().recycleBitmap(bmp);
			}
			bitmapByView.clear();
		}
		synchronized (this.messageByView) {
			messageByView.clear();
		}

	}

	public final void markRecycled() {
		recycled = true;
	}

	@Override
	public int getPositionForSection(int section) {
		// The section must index into sections; the stored Integer is unboxed to the start
		// position.
		String key = sections[section];
		return (Integer) sectionPositions.get(key);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns one more than the last section whose start is strictly before position, which
		// for a name-ordered list is the count of sections starting before it. With A starting at
		// 0 and B at 1: position 0 gives 0, position 1 gives 1, position 2 gives 2.
		for (int i = sections.length - 1; i >= 0; i--) {
			if (getPositionForSection(i) < position)
				return i + 1;
		}

		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.listitem, null);
		} else {
			view = convertView;
		}

		Contact contact = (Contact) getItem(position);
		String text = contact.getName();
		String phone = contact.getId();

		// Set the text
		TextView textView = (TextView) view.findViewById(R.id.row_title);
		textView.setText(text);

		// Set the image
		ImageView iv = (ImageView) view.findViewById(R.id.contact_image);
		// Clears any picture left by a recycled row and shows the placeholder with every status
		// icon hidden.
		iv.setImageBitmap(null);
		iv.setBackgroundDrawable(view.getResources().getDrawable(
				R.drawable.efface_photo));
		ContactService.getInstance().setIconVisibility(view, false, false,
				false, false, false);

		

		// on récupere le champs qui contient la premiere lettre du mot
		// correspond a la section
		TextView sectionHeaderView = (TextView) view
				.findViewById(R.id.contact_section);

		// on vérifie que la premiere lettre du mot correspond a la section
		if (getSectionForPosition(position) == getSectionForPosition(position + 1))
			// si ce n'est pas la premiere lettre du mot on n'affiche pas le nom
			// de la section
			sectionHeaderView.setVisibility(View.GONE);
		else {
			// si c'est le cas on affiche dans le nom de la section dans le
			// champs pour chaque mot
			String lastCard = getSections()[getSectionForPosition(position)]
					.toString();
			// Reached only when a section starts exactly at this position, because the count of
			// earlier-starting sections then differs between position and position + 1, and that
			// count is the index of the section starting here. In the example above, position 1
			// shows sections[1], B, and position 2 hides its header.
			sectionHeaderView.setText(lastCard);
			sectionHeaderView.setVisibility(View.VISIBLE);
		}
		synchronized (this.messageByView) {

			// The message stored with the name is the contact id, not a phone number.
			messageByView.put(view, new ContactMessage(text, phone));
		}

		return view;
	}
}

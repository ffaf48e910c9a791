package com.welvono.fsci.view.contactlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.ContactService;
import com.welvono.fsci.model.ContactEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArrayListContactAdapter extends ArrayAdapter<ContactEntity> implements SectionIndexer, AdapterGetPositionFromLetter {
	private final Map<View, ContactEntity> hash = new HashMap<View, ContactEntity>();
	private volatile Boolean done = false;
	private final Handler mHandler = new Handler();
	private final LayoutInflater mInflater;
	private List<ContactEntity> items;
	private List<ContactEntity> filtered;
	private String[] sections = new String[0];


	private HashMap<String,Integer> alphaIndexer;

	public ArrayListContactAdapter(Context context, int textViewResourceId,
			ArrayList<ContactEntity> objects) {
		super(context, textViewResourceId,objects);
		
		// Cache layout inflater for use in getView().
		mInflater = LayoutInflater.from(context);

		myInit(objects,context);
	}

	/**
	 * Starts a worker that loads thumbnails and contact flags off the calling thread, then builds
	 * the letter index.
	 */
	private void myInit(ArrayList<ContactEntity> objects, Context mContext ) {
		Thread t = new Thread() {
			@Override
			public void run() {
				boolean d = false;

				while (d==false) {
					ContactEntity cm = null;
					View cle = null;

					synchronized (done) {
						if ( done )
							d=true;
					}

					// Takes one queued view/contact pair. The map is keyed by view, so a row
					// recycled before the worker reaches it loads only its latest contact.
					synchronized ( hash ) {
						Set<View> cles = hash.keySet();
						Iterator<View> it = cles.iterator();
						boolean fini = false;
						while ( it.hasNext() && !fini ) {
							cle = it.next();
							ContactEntity tmpcm = hash.get(cle);
							if ( tmpcm != null ) {
								fini = true;
								cm = tmpcm;
								hash.put(cle,null);
								hash.remove(cle);
							}							
						}
					}

					if ( cm != null && cle != null ) {

						final Bitmap bmp = ContactService.getThumbnailFromContactEntity(getContext(), cm);

						final View mycle = cle;
						final ContactEntity mycm = cm;		

						final boolean hasPicture = mycm.isImageAvailable(mContext);
						final boolean hasVideo = mycm.isVideoAvailable(mContext);
						final boolean isFacebookSync = mycm.isFacebookSynced(mContext);
						final boolean isBlocked = mycm.isBlocked(mContext);
						final boolean hasTheme = mycm.hasTheme(mContext);
						final boolean isIgnored = mycm.isIgnored(mContext);
						
						// Views are updated through mHandler, which runs on the thread that
						// constructed the adapter.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ImageView i = (ImageView)mycle.findViewById(R.id.ImageViewThumb);
								i.setImageBitmap(bmp);

								ContactService.updateContactViewFromBoolean(mycle, hasPicture, hasVideo, isFacebookSync, isBlocked, isIgnored, hasTheme);
							}
						});

					} else {
						// When nothing is queued, the worker waits 10 ms before polling again.
						SystemClock.sleep(10);
					}
				}
			}
		};
		t.start();

		// Indexation
		this.items = objects;
		this.alphaIndexer = new HashMap<String, Integer>();

		// Walks backwards so the last put for each letter keeps its smallest index, which is where
		// that letter starts.
		for (int i = items.size() - 1; i >= 0; i--) {
			ContactEntity element = items.get(i);
			String res = element.getName();
			
			
			// These placeholder names are forced under "#".
			if ( element.getName().equals(mContext.getString(R.string.unknown)) ||
					element.getName().equals(mContext.getString(R.string.picturelesscontact)) ) {
				res = "#"+element.getName();
			}

			String firstChar = res.substring( 0, 1 ).toUpperCase();
			// The alphabet's first character is skipped, and any initial outside the rest goes
			// under "#".
			String alphabet = getContext().getString(R.string.alphabet).substring(1).toUpperCase();
			if ( !alphabet.contains(firstChar) )
				firstChar = "#";
			alphaIndexer.put(firstChar, i);
		}

		Set<String> keys = alphaIndexer.keySet(); // set of letters
		Iterator<String> it = keys.iterator();
		ArrayList<String> keyList = new ArrayList<String>();

		while (it.hasNext()) {
			keyList.add(it.next());
		}

		Collections.sort(keyList);
		sections = new String[keyList.size()];

		keyList.toArray(sections);
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.contact_item, null);
		}

		final ContactEntity contact = (ContactEntity) getItem(position);
		String name = contact.getName();

		TextView tv = (TextView) view.findViewById(R.id.name_entry);

		tv.setText(name);

		synchronized (hash) {
			// Queues this view for the worker, so the thumbnail and flags appear later.
			hash.put(view,contact);
		}


		return view;
	}


	public void cleanUp() {
	}



	public void stopThread() {
		// The worker sees this on its next pass and exits after finishing that pass.
		done = true;
	}


	public int getPositionForLetter(String s, int j) {
		for (int i = 0; i < sections.length; i++) {
			String letter = sections[i];

			if (letter.toLowerCase().equals(s.substring(j,j+1).toLowerCase())) {
				return alphaIndexer.get(letter);
			}
		}

		if ( j>=1)
			return getPositionForLetter(s,j-1);
		return 0;
	}

	public int getPositionForSection(int section) {
		// section must be within 0 to sections.length - 1.
		String letter = sections[section];

		return alphaIndexer.get(letter);
	}

	public int getSectionForPosition(int position) {
		for (int i = sections.length - 1; i >= 0; i--) {
			// Returns the last section starting at or before position. With sections
			// starting at 0, 5 and 9, position 7 gives 1 and position 0 gives 0.
			if (getPositionForSection(i) <= position) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}


}

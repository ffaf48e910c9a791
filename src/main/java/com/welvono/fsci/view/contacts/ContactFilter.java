/*
 * Filters a BaseContactAdapter's sectioned list by a typed prefix and publishes the result back
 * into the adapter. Filter runs performFiltering on a worker thread and then publishResults on the
 * UI thread, and the two share the adapter's originalItems, items and lock fields.
 */
package com.welvono.fsci.view.contacts;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class ContactFilter extends Filter{
	final BaseContactAdapter adapter;
	
	ContactFilter(BaseContactAdapter adapter){
		super();
		this.adapter = adapter;
	}
	
	@Override
	protected FilterResults performFiltering(final CharSequence prefix) {
		final FilterResults results = new FilterResults();

		// The first run copies the live list, and every later run filters that same snapshot, so
		// narrowing the prefix and then widening it brings back the rows that were dropped.
		if (adapter.originalItems == null) {
			synchronized (adapter.lock) {
				adapter.originalItems = new ArrayList<Object>(adapter.items);
			}
		}

		// A null or empty prefix returns a fresh copy of the whole snapshot, headers included.
		if (prefix == null || prefix.length() == 0) {
			synchronized (adapter.lock) {
				final ArrayList<Object> list = new ArrayList<Object>(adapter.originalItems);
				results.values = list;
				results.count = list.size();
			}
		} else {
			final String prefixString = prefix.toString().toLowerCase();

			final ArrayList<Object> values = adapter.originalItems;
			final int count = values.size();

			final ArrayList<Object> newValues = new ArrayList<Object>(
					count);

			for (int i = 0; i < count; i++) {
				final Object value = values.get(i);
				// Headers are kept for now; those left with no entries under them are removed
				// below.
				if (value instanceof String) {
					newValues.add(value);
				} else {
					final String valueText = value.toString().toLowerCase();

					// First match against the whole, non-splitted value
					if (valueText.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						// Each space-separated word is also tested, so the prefix "sm" matches
						// "john smith" through its second word.
						final String[] words = valueText.split(" ");
						final int wordCount = words.length;

						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}
			}

			final ArrayList<Object> newValues2 = new ArrayList<Object>(count);
			// Remove headers that have no items under them
			final int count2 = newValues.size();
			
			// A header stays only when the next item is an entry, so a header at the end is always
			// dropped: [A, B, bob] becomes [B, bob].
			for(int i=0;i<count2;i++){
				final Object value = newValues.get(i);
				if (value instanceof String) {
					if(i<count2-1 && !(newValues.get(i+1) instanceof String)){
						newValues2.add(value);
					}
				} else {
					newValues2.add(value);					
				}
			}
			
			results.values = newValues2;
			results.count = newValues2.size();
		}

		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(final CharSequence constraint,
			final FilterResults results) {
		
		
		// The live list is replaced; when the result is empty the adapter is invalidated rather
		// than just told that its data changed.
		adapter.items = (List<Object>) results.values;
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}

}

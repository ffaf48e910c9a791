package com.welvono.fsci.view.contactaction.fb;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.welvono.fsci.model.ContactEntity;
import com.welvono.kernel.ui.editcontact.AdapterGetPositionFromLetter;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat list mixing String section headers with item objects. The headers drive section indexing,
 * letter lookup and header pruning in the filter.
 */
public abstract class MySectionAdapter extends BaseAdapter 
implements Filterable, SectionIndexer, AdapterGetPositionFromLetter{
	private List<ContactEntity> filtered;

	private int TYPE_SECTION = 0;

	protected int TYPE_ITEM = 1;
	private Context mContext;
	private MySectionFilter mFilter;
	private List<Object> mObjects;
	private ArrayList<Object> mOriginalValues;
	private final Object mLock = new Object();
	protected final LayoutInflater mInflater;

	public MySectionAdapter(Context context,ArrayList<Object> objects) {
		// Cache layout inflater for use in getView().
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mObjects = objects;
	}

	/**
	 * This must stay in step with getItemViewType, which returns only 0 or 1.
	 */
	public int getViewTypeCount() {
		// TYPE_SECTION and TYPE_ITEM.
		return 2;
	}

	public int getCount() {
		return mObjects.size();
	}

	public Object getItem(int position) {
		return mObjects.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/** Section rows are Strings, every other row is an item. */
	public int getItemViewType(int position) {
		Object item = mObjects.get(position);
		return item instanceof String ? TYPE_SECTION : TYPE_ITEM;
	}

	/** Disables selection and clicking of header rows. */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION;
	}

	@Override
	public Object[] getSections() {
		ArrayList<Object> res = new ArrayList<Object>();

		for ( int i=0;i<mObjects.size();i++ )
			if (getItemViewType(i)==TYPE_SECTION)
				res.add(getItem(i));

		Object[] tab = new Object[res.size()];
		return res.toArray(tab);
	}

	@Override
	public int getPositionForLetter(String s,int j) {
		for ( int i=0;i<mObjects.size();i++ ) {
			if (getItemViewType(i)==TYPE_SECTION) {
				String letter = ((String)getItem(i)).substring(0,1);

				// Character j of s is compared with each header's first letter, ignoring case.
				// With no match it retries the previous character, and if index 0 also misses it
				// returns position 0.
				if ( letter.toLowerCase().equals(s.substring(j,j+1).toLowerCase()) )
					return i;
			}
		}

		if ( j>=1)
			return getPositionForLetter(s,j-1);
		return 0;
	}

	@Override
	public int getPositionForSection(int section) {
		// j counts the headers seen up to and including row i, so section s is where j reaches s+1.
		// With rows [A, x, B, y], section 1 gives position 2, and position 3 maps to section 2.
		int j=0;
		for ( int i=0;i<mObjects.size();i++ ) {
			if (getItemViewType(i)==TYPE_SECTION) {
				j++;
			}

			if ( j==section+1 )
				return i;
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		int j=0;
		for ( int i=0;i<mObjects.size();i++ ) {
			if (getItemViewType(i)==TYPE_SECTION) {
				j++;
			}

			if ( i==position ) {
				return j;
			}
		}
		return 0;
	}


	protected Context getContext() {
		return mContext;
	}

	public void setUpdatedItems(ArrayList<Object> objetc) {
		mObjects = objetc;
		synchronized (mLock) {
			mOriginalValues = null;
		}
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new MySectionFilter();
		}
		return mFilter;
	}

	private class MySectionFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// The snapshot is taken on the first filter run after the items are set, and later runs
			// filter this copy, not the current mObjects.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<Object>(mObjects);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					ArrayList<Object> list = new ArrayList<Object>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {
				final String prefixString = prefix.toString().toLowerCase();

				final ArrayList<Object> values = mOriginalValues;
				final int count = values.size();

				final ArrayList<Object> newValues = new ArrayList<Object>(count);

				for (int i = 0; i < count; i++) {
					final Object value = values.get(i);
					
					// Headers pass through here unconditionally and are pruned below.
					if ( value  instanceof String ) {
						newValues.add(value);
					} else {
					
						// Items match on toString(): the whole text, or any space-separated word,
						// must start with the prefix.
						final String valueText = value.toString().toLowerCase();
						// First match against the whole, non-splitted value
						if (valueText.startsWith(prefixString)) {
							newValues.add(value);
						} else {
							final String[] words = valueText.split(" ");
							final int wordCount = words.length;

							// Start at index 0, in case valueText starts with space(s)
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
				final int count2 = newValues.size();
				
				// Keep a section header only when an item follows it
				for ( int i=0;i<count2;i++ ) {
					Object value = newValues.get(i);
					
					// A header survives only if the next kept row is an item, so a trailing header
					// is dropped. With prefix "an", [A, Anna, B, Bob] becomes [A, Anna, B] and
					// then [A, Anna].
					if ( value instanceof String ) {
						if ( i<count2-1 && !(newValues.get(i+1) instanceof String ) )
							newValues2.add(value);	
					} else
						newValues2.add(value);
				}
				
				results.values = newValues2;
				results.count = newValues2.size();
			}

			return results;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			//noinspection unchecked
			mObjects = (List<Object>) results.values;
			// An empty result invalidates the list instead of just refreshing it.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}

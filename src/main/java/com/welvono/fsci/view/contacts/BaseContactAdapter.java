/*
 * Feeds a sectioned list whose items mix String headers with entry objects. A String at a position
 * makes it a header row (type 0) and anything else an entry row (type 1), and section lookups for
 * the fast-scroll index count headers from the top. The filter made by getFilter reads items,
 * originalItems and lock, and writes back into items.
 */
package com.welvono.fsci.view.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.welvono.fsci.view.list.PositionResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply getView, and they must handle both view types, because getViewTypeCount
 * reports exactly two.
 */
public abstract class BaseContactAdapter extends BaseAdapter implements Filterable,SectionIndexer,PositionResolver{
	private int headerType = 0;
	protected int itemType = 1;
	protected final LayoutInflater inflater;
	
	List items;
	private ContactFilter filter;
	
	public Context getContext() {
		return context;
	}

	private Context context;

    public BaseContactAdapter(final Context context,final ArrayList items) {
        inflater = (LayoutInflater.from(context));
        this.context = context;
        this.items=items;
    }

    /**
     * Swapping the list and calling notifyDataSetChanged makes the list view read getCount and
     * getView again.
     */
    public void setItems(final ArrayList items){
    	this.items=items;
    	notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }
    
	public Filter getFilter() {
		// The filter is created once, on first request, and then reused, so its first run takes
		// the snapshot of the items in originalItems.
		if (filter == null) {
			filter = new ContactFilter(this);
		}
		return filter;
	}

	public Object getItem(final int position) {
		return items.get(position);
	}

	public long getItemId(final int position) {
		return position;
	}

	public int getItemViewType(final int position) {
		return (this.items.get(position) instanceof String) ? headerType : itemType;
	}

	/**
	 * Headers are counted from 1: with items ["A", x, "B", y], section 1 gives 0 and section 2
	 * gives 2. A section beyond the last header, or section 0 when the list opens with a header,
	 * falls back to 0.
	 */
	public int getPositionForSection(final int section) {
	    int nSecCtr = 0;
	    
	    for (int i = 0; i < items.size(); ++i) {
	    	if(this.getItemViewType(i)==headerType){
	    		++nSecCtr;	    	
	    	}
	    	if (nSecCtr == section) {
	    		return i;		
	    	}
	    }
	    return 0;
	}

	/**
	 * Gives how many headers lie at or before the position: for ["A", x, "B", y], position 3 gives
	 * 2. A position past the end gives 0.
	 */
	public int getSectionForPosition(final int position) {
	    int nSecCtr = 0;
	    
	    for (int i = 0; i < items.size(); ++i) {
	    	if(this.getItemViewType(i)==headerType){
	    		++nSecCtr;	    	
	    	}
	    	if (i == position) {
	    		return nSecCtr;		
	    	}
	    }
	    
	    return 0;
	}


	public Object[] getSections() {
		final ArrayList<String> sections = new ArrayList<String>();
		for (int i = 0; i < items.size(); ++i) {
			if (this.getItemViewType(i) == headerType) {
				sections.add((String) this.getItem(i));
			}
		}

		return sections.toArray(new Object[sections.size()]);
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Header rows cannot be clicked or selected; only entry rows are enabled.
	 */
	public boolean isEnabled(final int position) {
		return this.getItemViewType(position) != headerType;
	}

	/**
	 * originalItems is the full list as it was on the filter's first run; lock guards the copies
	 * between it and the live list.
	 */
	ArrayList originalItems;
	final Object lock = new Object();
	
	// Finds the header matching the character at index i, falling back to earlier characters
	@Override
	public int positionForSection(final String string, final int i) {
		// Headers must be non-empty and i must be a valid index in string. For string "Xb" with
		// i=1, this looks for a header that starts with "b", then one that starts with "x", and
		// returns 0 if neither exists.
		for(int j=0;j<items.size();j++){
			if(getItemViewType(j) == headerType){
				if(((String)getItem(j)).substring(0, 1).toLowerCase().equals(string.substring(i,i+1).toLowerCase())){
					return j;
				}
			}
		}
		
		return (i>=1)?positionForSection(string, i-1):0;
	}
}

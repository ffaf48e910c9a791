/*
 * Lists contacts under section headers so the user can link each contact to one Facebook friend.
 * For each contact row, getView shows the name and cached thumbnail, then offers up to three
 * candidate friends from the shared map as mutually exclusive checkboxes. Ticking one stores that
 * friend's uid in the contact's preferences and starts a silent sync that is given mHandler. When
 * mHandler receives HANDLER_UPDATE_DATA with a contact, it recomputes that contact's closest
 * friends, clears its thumbnail cache and refreshes the list. A separate "more" checkbox opens a
 * friend list fragment for the contact through the hosting fragment.
 */
package com.welvono.fsci.view.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.ContactCacheService;
import com.welvono.fsci.controller.service.ContactPreferenceService;
import com.welvono.fsci.controller.service.facebook.FacebookService;
import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.model.facebook.FBFriend;
import com.welvono.fsci.view.contactaction.fb.MySectionAdapter;
import com.welvono.fsci.view.main.facebook2.FBFriendListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FBWizardAdapter extends MySectionAdapter implements SectionIndexer {

	public final static int HANDLER_UPDATE_DATA = 0;
	
	/**
	 * Maps each contact to its candidate friends. The constructor keeps the caller's map and the
	 * handler replaces entries in it, so the caller and the adapter see the same data.
	 */
	private HashMap<ContactEntity, ArrayList<DistantFriend>> hash;
	private FacebookWizardFragment fragment;
	private ArrayList<FBFriend> friends;
    private final LayoutInflater mInflater;
    private List<MiniContact> items;
    private final Map<View, Bitmap> cleanHash = new HashMap<View, Bitmap>();
    private HashMap<String, Integer> alphaIndexer;
    private Boolean done = false;
    private String[] sections = new String[0];
    
	/**
	 * Created with the no-argument constructor, so messages run on the thread whose Looper was
	 * current when the adapter was built.
	 */
	private final Handler mHandler = new Handler(){
       	public void handleMessage(Message msg) {
       		switch(msg.what) {
	    		case HANDLER_UPDATE_DATA :
	    			
	    			final ContactEntity contact = (ContactEntity)msg.obj;

	    			FBWizardAdapter.this.hash.put(
	    						contact,
	    						FacebookWizardFragment.getSelectedClosestFriends(getContext(), contact, friends)
	    						);

    				// The cache is cleared before notifyDataSetChanged so the redrawn row does not
    				// read the old cached thumbnail.
    				ContactCacheService.clearThumbInfoCacheForContactEntity(getContext(), contact);
    				FBWizardAdapter.this.notifyDataSetChanged();
	    			break;
	    	}
	    }
    };
    
    public FBWizardAdapter(final Context context,
    						int moreInformation,
    						FacebookWizardFragment fragment,
    						ArrayList<Object> lesContacts,
    						ArrayList<FBFriend> friends,
    						HashMap<ContactEntity, ArrayList<DistantFriend>> hash)
    {
    	super(context, lesContacts);
    	this.fragment = fragment;
    	mInflater = LayoutInflater.from( context );
    	this.friends = friends;
    	this.hash = hash;
    }
    
    public View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);

        // A recycled view is used as is, relying on it having the same view type as this position,
        // because headers and items use different layouts.
        if (view == null) {
            if( type == TYPE_ITEM ) {
                view = mInflater.inflate(R.layout.contact_wizard_item, null);
            } else {
                view = mInflater.inflate(R.layout.list_header, null);
            }
        }

        if( type == TYPE_ITEM ) {
        	final ContactEntity contact = (ContactEntity)this.getItem(position);
            TextView tv = (TextView) view.findViewById(R.id.name_entry);
            tv.setText(contact.getName());

            Bitmap bmp = ContactCacheService.getThumbnailFromContactEntity(getContext(), contact);
            
            ImageView iv = (ImageView)view.findViewById(R.id.ImageViewThumb);
           	iv.setImageBitmap(bmp);
           	
           	CheckBox cb1 = (CheckBox)view.findViewById(R.id.checkBox1);
           	CheckBox cb2 = (CheckBox)view.findViewById(R.id.checkBox2);
           	CheckBox cb3 = (CheckBox)view.findViewById(R.id.checkBox3);

           	// All three boxes are hidden first because a recycled row may still show another
           	// contact's friends; updateCheckboxForContact shows again only the boxes it fills.
           	cb1.setVisibility(View.GONE);
           	cb2.setVisibility(View.GONE);
           	cb3.setVisibility(View.GONE);
           	
           	updateCheckboxForContact(view, contact, hash.get(contact));
           	
           	final CheckBox checkBoxMore = (CheckBox)view.findViewById(R.id.checkBoxMore);
           	checkBoxMore.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					// Unticked at once so the control acts as a button rather than keeping a
					// checked state.
					checkBoxMore.setChecked(false);
					FBFriendListFragment fblf = new FBFriendListFragment();
					Bundle b = new Bundle();
					b.putInt("ARG_MODE", 1 );
					b.putLong("ARG_CONTACT_ID", contact.getId());
					fblf.setArguments( b );
					fragment.startFragmentForResult(fblf, 11);
				}
			});
        } else {
        	String section = (String)this.getItem(position);
            TextView tv = (TextView) view.findViewById(R.id.list_header_title);
            tv.setText(section);
        }
        return view;
    }

	/**
	 * Does nothing for a null or empty list. Otherwise it fills the checkboxes in list order, one
	 * per friend, and stops after the third, so any further friends are not shown.
	 */
	private void updateCheckboxForContact(View view, final ContactEntity cm, ArrayList<DistantFriend> list) {
		if(list != null)
			if(list.size() > 0) {
				
				final CheckBox cbs[] = new CheckBox[4];
				cbs[0] = (CheckBox)view.findViewById(R.id.checkBox1);
				cbs[1] = (CheckBox)view.findViewById(R.id.checkBox2);
				cbs[2] = (CheckBox)view.findViewById(R.id.checkBox3);
				
				int cpt = 0;
				for (final DistantFriend ff: list) {
					
					LOG.d(ff.getName());
					// Checking any box unchecks all three and then re-checks the one that fired,
					// so the three act like a radio group.
					cbs[cpt].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
						public void onCheckedChanged(CompoundButton arg0,
								boolean arg1) {
							if(arg1) {
								cbs[0].setChecked(false);
								cbs[1].setChecked(false);
								cbs[2].setChecked(false);
								arg0.setChecked(true);
							}
						}
					});
	
					
					
					cbs[cpt].setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							CheckBox cb = (CheckBox)v;
							if(cb.isChecked()) {
								// fbLastUpdate is reset to 0 before the sync, and mHandler is
								// passed so a HANDLER_UPDATE_DATA message can refresh this
								// contact's row.
								ContactPreferenceService.setString(getContext(), cm, "fbuid",  ff.getUid());
								ContactPreferenceService.setLong(getContext(), cm, "fbLastUpdate", 0L);
								FacebookService.silentSyncForContact(getContext(), cm, mHandler);
							} else {
								// Unchecking clears the link and resets the timestamp but starts
								// no sync.
								ContactPreferenceService.setString(getContext(), cm, "fbuid",  null);
								ContactPreferenceService.setLong(getContext(), cm, "fbLastUpdate", 0L);
							}
						}
					});
	
					cbs[cpt].setVisibility(View.VISIBLE);
					// This runs after the listeners are attached, so restoring a checked box also
					// unchecks its siblings through the change listener.
					cbs[cpt].setChecked(ff.getUid().equals(ContactPreferenceService.getString(getContext(), cm, "fbuid", null)));
					cbs[cpt].setText(ff.getName());
					cpt++;
					if(cpt > 2) {
						break;
					}
				}	
			}
	}

	@Override
	public int getPositionForSection(int section) {
		String letter = sections[section];
		
		return alphaIndexer.get(letter);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Scans from the last section down and returns one past the first section whose start is
		// before the position. With starts 0, 5 and 9, position 7 gives 2, position 5 gives 1 and
		// position 0 gives 0.
		for (int i=this.sections.length-1; i>=0; i--){
			if (this.getPositionForSection(i) < position)
				return i+1;
		}
		return 0;

	}

	@Override
	public Object[] getSections() {
		return sections;
	}

}

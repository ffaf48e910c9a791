package com.welvono.fsci.view.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.ContactImageCache;
import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.view.contacts.BaseContactAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Rows are either section title Strings or contacts. A contact row shows up to three candidate
 * friends from closestFriends as checkboxes.
 */
public class FBWizardAdapter2 extends BaseContactAdapter implements SectionIndexer {

	private final Map cache = new HashMap();
	private final LayoutInflater inflater2;
	private HashMap positionsBySection;
	FacebookWizardFragment fragment;
	private Boolean checked = false;
    private String sectionTitles[] = new String[0];
    ArrayList friends;
    HashMap closestFriends;

	public FBWizardAdapter2(Context context, int layout_id, FacebookWizardFragment fragment, ArrayList contactEntities, ArrayList friends, HashMap closest_friends_per_contact) {
		super(context, contactEntities);
		this.fragment = fragment;
		inflater2 = LayoutInflater.from(context);
		this.friends = friends;
		this.closestFriends = closest_friends_per_contact; 
	}
	
	/**
	 * A field initializer, so it exists before the constructor body runs. The no-argument Handler
	 * binds to the constructing thread's Looper.
	 */
	final Handler handler = new ClosestFriendsHandler(this);
	
	/**
	 * Only the first three candidates are bound, to checkBox1 to checkBox3, and the loop stops
	 * once compteur reaches 3. Every box shares one ExclusiveCheckListener array. A box is checked
	 * when its uid equals the stored "fbuid". A null or empty list leaves all boxes hidden.
	 */
	private void bindCloseFriends(View view, ContactEntity contactEntity, ArrayList closest_friends_contact_link) {
		if (closest_friends_contact_link != null && closest_friends_contact_link.size() > 0) {
			int compteur = 0;
			CheckBox[] cbs = new CheckBox[4];
			cbs[0] = (CheckBox) view.findViewById(R.id.checkBox1);
			cbs[1] = (CheckBox) view.findViewById(R.id.checkBox2);
			cbs[2] = (CheckBox) view.findViewById(R.id.checkBox3);

			for (Iterator iterator = closest_friends_contact_link.iterator(); iterator.hasNext();) {
				FriendMatch friend = (FriendMatch) iterator.next();

				
				FsciLog.logDebug(friend.getName());

				cbs[compteur].setOnCheckedChangeListener(new ExclusiveCheckListener(this, cbs));
				cbs[compteur].setOnClickListener(new FacebookLinkClickListener(this, contactEntity, friend));
				cbs[compteur].setVisibility(View.VISIBLE);
				cbs[compteur].setChecked(friend.getFbUid().equals(ContactPreferences.getStringPref(getContext(), contactEntity, "fbuid", null)));
				cbs[compteur].setText(friend.getName());
				
				
				compteur++;
				
				if (compteur > 2)
					break;
			}
			
		}
		
	}

	@Override
	public int getPositionForSection(int index) {
		String section = sectionTitles[index];
		return ((Integer) positionsBySection.get(section)).intValue();
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int index = sectionTitles.length - 1; index >= 0; index--)
			if (getPositionForSection(index) < position)
				return index + 1;

		return 0;
	}

	@Override
	public Object[] getSections() {
		return sectionTitles;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		
		int type = getItemViewType(position);

		// A view is inflated only when none is passed in, so a recycled view must match the row
		// type.
		if (view == null)
			if (type == itemType) {
				view = inflater2.inflate(R.layout.contact_wizard_item, null);
			} else {
				view = inflater2.inflate(R.layout.list_header, null);
			}

		if (type == itemType) {
			ContactEntity contact = (ContactEntity) getItem(position);
			TextView tv = (TextView) view.findViewById(R.id.name_entry);

			tv.setText(contact.getName());
			Bitmap bitmap = ContactImageCache.loadCachedImage(getContext(), contact);

			ImageView imageView = (ImageView) view.findViewById(R.id.ImageViewThumb);

			imageView.setImageBitmap(bitmap);
			
			CheckBox cb0 = (CheckBox) view.findViewById(R.id.checkBox1);
			CheckBox cb1 = (CheckBox) view.findViewById(R.id.checkBox2);
			CheckBox cb2 = (CheckBox) view.findViewById(R.id.checkBox3);
			
			// All three boxes are hidden first so a recycled row keeps no candidates from another
			// contact. bindCloseFriends shows only the boxes it fills.
			cb0.setVisibility(View.GONE);
			cb1.setVisibility(View.GONE);
			cb2.setVisibility(View.GONE);
			
			// A contact with no entry gets null here and shows no candidates.
			ArrayList frf = (ArrayList) closestFriends.get(contact);
			
			bindCloseFriends(view, (ContactEntity) contact, frf);
			
			
			// Click on More of Contacts
			CheckBox checkBoxMore = (CheckBox) view.findViewById(R.id.checkBoxMore);
			checkBoxMore.setOnClickListener(new ContactDialogClickListener(this, checkBoxMore, (ContactEntity) contact));
			
			
			
			
		} else {
			String letter = (String) getItem(position);
			TextView tv = (TextView) view.findViewById(R.id.list_header_title);
			tv.setText(letter);

		}
		return view;
	}
	
}

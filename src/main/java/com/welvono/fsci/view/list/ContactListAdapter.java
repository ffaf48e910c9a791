/*
 * Adapter for a contact list that mixes contact rows and section header rows. getView reuses
 * convertView when given, otherwise inflates the layout for the row type. Contact rows get the
 * name, a cached thumbnail and mini icons from six per-contact checks; header rows show the String
 * item as their title.
 */
package com.welvono.fsci.view.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.ContactBitmapService;
import com.welvono.fsci.controller.service.ContactImageCache;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.view.contacts.BaseContactAdapter;

import java.util.ArrayList;

public class ContactListAdapter extends BaseContactAdapter {
	public ContactListAdapter(Context context, ArrayList object) {
		super(context, object);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		int type = getItemViewType(position);

		// Reuse assumes convertView was inflated for the same row type; otherwise the findViewById
		// lookups below would return null.
		if (v == null) {
			if (type == itemType) {
				// Inflated with no parent, so the layout's root layout parameters are not applied.
				v = inflater.inflate(R.layout.contact_item, null);
			} else {
				v = inflater.inflate(R.layout.list_header, null);
			}
		}

		if (type == itemType) {
			ContactEntity contactEntity = (ContactEntity) getItem(position);
			String name = contactEntity.getName();
			TextView nameEntryTextView = (TextView) v.findViewById(R.id.name_entry);
			nameEntryTextView.setText(name);
			Bitmap defaultBitmap = ContactImageCache.loadCachedImage(getContext(),contactEntity);
			ImageView img = (ImageView) v.findViewById(R.id.ImageViewThumb);
			img.setImageBitmap(defaultBitmap);

			// Each check takes the context, so all six run again every time a contact row is
			// bound.
			boolean hasPreview = contactEntity.hasPreviewFile(getContext());
			boolean hasVideo = contactEntity.hasVideoFile(getContext());
			boolean hasFacebook = contactEntity.hasFacebookId(getContext());
			boolean isBlocked = contactEntity.isBlocked(getContext());
			boolean isRetailTheme= contactEntity.hasTheme(getContext());
			boolean hasSwipe= contactEntity.isIgnored(getContext());

			// The flags are passed in the order preview, video, Facebook, blocked, ignored, theme,
			// which differs from the order they are computed above.
			ContactBitmapService.setMiniIcons(v, hasPreview, hasVideo,hasFacebook, isBlocked,hasSwipe, isRetailTheme);

		} else {
			// Rows of any type other than itemType are treated as headers, and their item must be
			// a String.
			String header = (String) getItem(position);
			TextView headerTextView = (TextView) v.findViewById(R.id.list_header_title);
			headerTextView.setText(header);
		}
		return v;

	}
}

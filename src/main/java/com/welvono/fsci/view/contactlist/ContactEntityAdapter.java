package com.welvono.fsci.view.contactlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.ContactCacheService;
import com.welvono.fsci.controller.service.ContactService;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.view.contactaction.fb.MySectionAdapter;

import java.util.ArrayList;

/**
 * Rows are ContactEntity items or String section headers, using the filtering and indexing of
 * MySectionAdapter.
 */
public class ContactEntityAdapter extends MySectionAdapter {

    public ContactEntityAdapter(Context context, ArrayList<Object> objects) {
        super(context, objects);
    }

    public View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);

        // Inflate a new header or item view when none is recycled.
        if (view == null) {
            if (type == TYPE_ITEM) {
                view = mInflater.inflate(R.layout.contact_item, null);
            } else {
                view = mInflater.inflate(R.layout.list_header, null);
            }
        }

        // Every field is reset on each bind, because recycled views still show the previous
        // contact's thumbnail and flags.
        if (type == TYPE_ITEM) {
            ContactEntity contact = (ContactEntity) getItem(position);
            String name = contact.getName();

            TextView tv = (TextView) view.findViewById(R.id.name_entry);
            tv.setText(name);

            // The thumbnail and flags are read synchronously here, on the thread calling getView.
            Bitmap bmp = ContactCacheService.getThumbnailFromContactEntity(getContext(), contact);
            ImageView iv = (ImageView) view.findViewById(R.id.ImageViewThumb);
            iv.setImageBitmap(bmp);

            boolean hasPicture = contact.isImageAvailable(getContext());
            boolean hasVideo = contact.isVideoAvailable(getContext());
            boolean isFacebookSync = contact.isFacebookSynced(getContext());
            boolean isBlocked = contact.isBlocked(getContext());
            boolean hasTheme = contact.hasTheme(getContext());
            boolean isIgnored = contact.isIgnored(getContext());

            ContactService.updateContactViewFromBoolean(view, hasPicture, hasVideo, isFacebookSync, isBlocked, isIgnored, hasTheme);
        } else {
            // Header rows are always Strings, matching getItemViewType.
            String section = (String) getItem(position);
            TextView tv = (TextView) view.findViewById(R.id.list_header_title);
            tv.setText(section);
        }

        return view;
    }
}

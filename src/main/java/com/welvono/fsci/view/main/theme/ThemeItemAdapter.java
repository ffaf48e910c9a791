/*
 * Binds a list that mixes ThemeEntry rows and String section headers into the themeitemrow or
 * list_header layout, with the row type coming from BaseContactAdapter. A row's icon is either its
 * local Drawable or an image fetched from its URL by one shared ImageLoader. ThemeImageCallback
 * then reveals the image and hides the spinner.
 */
package com.welvono.fsci.view.main.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.view.contacts.BaseContactAdapter;

import java.util.ArrayList;

public class ThemeItemAdapter extends BaseContactAdapter
{

    public ThemeItemAdapter(Context context, ArrayList arraylist)
    {
        super(context, arraylist);
        // One callback and one loader are shared by every row this adapter binds.
        imageCallback = new ThemeImageCallback(this);
        imageLoader = new com.google.android.imageloader.ImageLoader();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        int type = getItemViewType(i);
        // A recycled view is reused unchanged, so it must come from a row of the same type.
        if(view == null) {
            if(type == itemType) {
                view = inflater.inflate(R.layout.themeitemrow, null);
            } else {
                view = inflater.inflate(R.layout.list_header, null);
            }
        }

        ThemeEntry mitem;
        if(type == itemType) {
            // Item rows must hold ThemeEntry objects, or the cast throws.
            mitem = (ThemeEntry)getItem(i);
            if(mitem != null) {
                TextView topText = (TextView)view.findViewById(R.id.toptext);
                if(topText != null) {
                    topText.setText(mitem.getLabel());
                }

                TextView bottomText = (TextView)view.findViewById(R.id.bottomtext);
                if(bottomText != null) {
                    bottomText.setText(mitem.getSublabel());
                }

                ImageView imageview = (ImageView)view.findViewById(R.id.icon);
                // The local icon shows and the spinner next to it is hidden.
                if(mitem.getIcon() != null) {
                    imageview.setVisibility(View.VISIBLE);
                    ((ViewGroup)imageview.getParent()).findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
                    imageview.setImageDrawable(mitem.getIcon());
                }
                // A URL load runs when there is no local icon, or when a non-empty URL exists, in
                // which case it overrides the local icon. For example, an icon with url "" shows
                // only the icon, while a null icon with a null url leaves the image empty.
                if(mitem.getIcon() == null || (mitem.getIconUrl() != null && !mitem.getIconUrl().equals(""))) {
                    String u = mitem.getIconUrl();

                    if(u != null && !u.equals("")) {
                        imageLoader.bind(imageview, u, imageCallback);
                    } else {
                        // With no icon and no URL, the image is cleared so a recycled row keeps no
                        // old picture, and the spinner is hidden.
                        imageview.setVisibility(View.VISIBLE);
                        ((ViewGroup)imageview.getParent()).findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
                        imageview.setImageDrawable(null);
                    }
                }
            }
        } else {
            // Header rows hold a plain String, which is used as the section title.
            String s = (String)getItem(i);
            TextView textview = (TextView)view.findViewById(R.id.list_header_title);
            textview.setText(s);
        }
        return view;
    }

    private com.google.android.imageloader.ImageLoader.Callback imageCallback;
    private com.google.android.imageloader.ImageLoader imageLoader;
}

/*
 * Binds ThemeItem entries to list rows, filling the title and description and handing each image
 * URL to one ImageLoader shared by the adapter. Rows are recycled when the list passes a view
 * back, so every bound field is reset for each position. getItems exposes the same list object
 * given to the constructor.
 */
package com.welvono.kernel.ui.mainMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;
import com.google.android.imageloader.ImageLoader.ErrorCallback;

import java.util.List;

public class ThemeListArrayAdapter extends ArrayAdapter {
    private final Context context;
    private final List items;
    private ImageLoader imageLoader;
    private ErrorCallback errorCallback;

    public ThemeListArrayAdapter(Context context, List list) {
        super(context, 2130903058, list);
        // The callback is built once with a reference to this adapter and passed with every image
        // request.
        this.errorCallback = new ThemeListErrorCallback(this);
        this.items = list;
        this.context = context;
        this.imageLoader = new ImageLoader();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Rows come from this layout, not the one given to the superclass, because getView is
            // overridden.
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(2130903067, null);
        }
        ThemeItem themeItem = (ThemeItem) this.items.get(i);
        if (themeItem != null) {
            TextView textView = (TextView) view.findViewById(2131296257);
            if (textView != null) {
                textView.setText(themeItem.getTitle());
            }
            textView = (TextView) view.findViewById(2131296324);
            if (textView != null) {
                textView.setText(themeItem.getDescription());
            }
            ImageView imageView = (ImageView) view.findViewById(2131296256);
            String c = themeItem.getImageUrl();
            // A null or empty URL clears the drawable, so a recycled row does not keep the image
            // of the theme it showed before.
            if (c == null || c.equals("")) {
                imageView.setImageDrawable(null);
            } else {
                this.imageLoader.a(imageView, c, this.errorCallback);
            }
        }
        return view;
    }

    public final List getItems() {
        return this.items;
    }
}

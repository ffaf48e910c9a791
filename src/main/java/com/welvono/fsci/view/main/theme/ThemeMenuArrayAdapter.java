/*
 * Binds a MySectionAdapter list of ThemeMenuItem rows and String section headers to the
 * themeitemrow and list_header layouts. Row text comes from the item's label and sublabel. The
 * icon is either the item's Drawable or an image fetched by URL through one ImageLoader. An inline
 * callback shows the image and hides its spinner when the fetch ends. It works like
 * ThemeItemAdapter, but over ThemeMenuItem data.
 */
package com.welvono.fsci.view.main.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;
import com.welvono.fsci.R;
import com.welvono.fsci.view.contactaction.fb.MySectionAdapter;

import java.util.ArrayList;

public class ThemeMenuArrayAdapter extends MySectionAdapter {

    /**
     * Shared by every bind call that this adapter makes.
     */
    private ImageLoader.Callback callback;
    private com.google.android.imageloader.ImageLoader imageLoader;

    public ThemeMenuArrayAdapter(
            final Context context, final ArrayList<Object> items) {
        super(context, items);

        // Each callback expects the ImageView's parent to be a ViewGroup holding a ProgressBar
        // with id progressBar; otherwise the cast or lookup fails.
        callback = new com.google.android.imageloader.ImageLoader.Callback() {
            @Override
            public void onImageLoaded(ImageView imageView, String url) {
                imageView.setVisibility(View.VISIBLE);
                ProgressBar progressBar = (ProgressBar) ((ViewGroup) imageView.getParent())
                        .findViewById(R.id.progressBar);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onImageError(ImageView imageView, String url,
                                     Throwable error) {
                imageView.setVisibility(View.VISIBLE);
                ProgressBar progressBar = (ProgressBar) ((ViewGroup) imageView.getParent())
                        .findViewById(R.id.progressBar);
                progressBar.setVisibility(View.INVISIBLE);
                // A failed load also drops the background drawable, leaving the view visible but
                // empty behind it.
                imageView.setBackgroundDrawable(null);
            }
        };

        imageLoader = new ImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // TYPE_ITEM marks a menu row, and every other type is treated as a section header.
        int rowType = getItemViewType(position);

        // Inflates only when there is no view to recycle; a reused view is assumed to match this
        // row's type.
        if (convertView == null) {
            if (rowType == TYPE_ITEM) {
                convertView = mInflater.inflate(R.layout.themeitemrow, null);
            } else {
                convertView = mInflater.inflate(R.layout.list_header, null);
            }
        }

        if (rowType == TYPE_ITEM) {
            // Item rows must hold ThemeMenuItem objects, or the cast throws.
            ThemeMenuItem menuItem = (ThemeMenuItem) getItem(position);
            if (menuItem != null) {
                TextView tt = (TextView) convertView
                        .findViewById(R.id.toptext);
                if (tt != null) {
                    tt.setText(menuItem.getLabel());
                }

                TextView tt1 = (TextView) convertView
                        .findViewById(R.id.bottomtext);
                if (tt1 != null) {
                    tt1.setText(menuItem.getSublabel());
                }

                ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
                // The local Drawable is shown at once and the spinner is hidden, since nothing
                // needs to load.
                if (menuItem.getIcon() != null) {
                    iv.setVisibility(View.VISIBLE);
                    ProgressBar progressBar = (ProgressBar) ((ViewGroup) iv.getParent())
                            .findViewById(R.id.progressBar);
                    progressBar.setVisibility(View.INVISIBLE);
                    iv.setImageDrawable(menuItem.getIcon());
                }

                // A load is started when there is no Drawable, or when a non-empty URL is present
                // even if a Drawable exists. For example, a Drawable with url null shows only the
                // Drawable, while a null Drawable with url "" lands in the else branch.
                if (menuItem.getIcon() == null
                        || (menuItem.getIconUrl() != null && !menuItem.getIconUrl().equals(""))) {
                    String url = menuItem.getIconUrl();

                    if (url != null && !url.equals("")) {
                        // Hands the view and URL to the loader, which reports back through
                        // callback to toggle visibility.
                        imageLoader.bind(iv, url, callback);
                    } else {
                        iv.setVisibility(View.VISIBLE);
                        ProgressBar progressBar = (ProgressBar) ((ViewGroup) iv
                                .getParent()).findViewById(R.id.progressBar);
                        progressBar.setVisibility(View.INVISIBLE);
                        // Clears any picture left from a recycled row.
                        iv.setImageDrawable(null);
                    }
                }
            }

        } else {
            // Header rows carry their title as a plain String.
            String section = (String) getItem(position);
            TextView tv = (TextView) convertView
                    .findViewById(R.id.list_header_title);
            tv.setText(section);
        }
        return convertView;
    }
}

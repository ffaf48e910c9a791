/*
 * Feeds a grid with one cell per ContactPicture, each showing an image loaded asynchronously from
 * the picture URL while a progress bar stands in its place. The shared callback swaps the bar for
 * the image once loading finishes; on error nothing changes, so the bar stays visible. Cells use
 * the same layout as the category adapter, with the label cleared here.
 */
package com.welvono.fsci.view.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;
import com.welvono.fsci.R;

import java.util.ArrayList;

public class ContactPictureAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<ContactPicture> lesPhotos;
    private ImageLoader imageLoader;
    /**
     * The ImageView's direct parent must be a LinearLayout that contains the progressBar view, or
     * the cast or the lookup below fails.
     */
    private com.google.android.imageloader.ImageLoader.Callback callback = new ImageLoader.Callback() {

        @Override
        public void onImageLoaded(ImageView view, String url) {
            view.setVisibility(View.VISIBLE);

            LinearLayout parent = (LinearLayout) view.getParent();

            ProgressBar progressBar = (ProgressBar) parent.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onImageError(ImageView view, String url, Throwable error) {
        }
    };

    public ContactPictureAdapter(Context context, ArrayList<ContactPicture> lesPhotos) {
        super();
        this.lesPhotos = lesPhotos;
        imageLoader = new ImageLoader();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView index the list directly and are only
        // reached for positions below this count.
        return (lesPhotos != null) ? lesPhotos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lesPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A recycled cell is reused as it is; the text and the image are set again below for the
        // new position.
        if (view == null) {
            view = mInflater.inflate(R.layout.contact_picture_category, null);
        }

        ContactPicture photo = lesPhotos.get(position);

        TextView tv = (TextView) view.findViewById(R.id.textView);
        // Pictures have no label, so the text of the shared cell layout is blanked.
        tv.setText("");

        ImageView iv = (ImageView) view.findViewById(R.id.imageView);
        // The callback passed here is the one that hides the cell's progress bar when the image
        // arrives.
        imageLoader.bind(iv, photo.getUrl(), callback);

        return view;

    }

    public ArrayList<ContactPicture> getItems() {
        return lesPhotos;
    }
}

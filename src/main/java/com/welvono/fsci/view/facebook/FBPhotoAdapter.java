/*
 * Supplies square photo tiles to an AbsListView: each position maps to an FBPhoto in the list
 * given to the constructor. getView builds or reuses a FrameLayout holding one ImageView, then
 * asks the single shared ImageLoader to load the photo's small image into it. The loader callback
 * darkens the tile once an image arrives and shows the Facebook icon when loading fails.
 */
package com.welvono.fsci.view.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;
import com.welvono.fsci.R;
import com.welvono.fsci.controller.tool.Tool;
import com.welvono.fsci.model.facebook.FBPhoto;

import java.util.ArrayList;

public class FBPhotoAdapter extends BaseAdapter {

	/**
	 * Tile side in dip, converted to pixels with Tool.getDip before each size call.
	 */
	private static final int WIDTH = 96;
	private ImageLoader imageLoader;
	
	/**
	 * One callback serves every tile, so each outcome only changes the ImageView passed in.
	 */
	private ImageLoader.Callback callback = new ImageLoader.Callback() {
        public void onImageLoaded(ImageView imageView, String url) {
        	imageView.setBackgroundColor(0xFF202020);
        }

        public void onImageError(ImageView imageView, String url, Throwable error) {
       		imageView.setBackgroundResource(R.drawable.facebook_icon);
        }
    };
	
    private Context mContext;
     // references to our images
    private ArrayList<FBPhoto> lesPhotos;
    
    public FBPhotoAdapter(Context c, ArrayList<FBPhoto> lesPhotos) {
        mContext = c;
        this.lesPhotos = lesPhotos;
        imageLoader = new ImageLoader();
    }

    public int getCount() {
        return lesPhotos.size();

    }

    public Object getItem(int position) {
        return lesPhotos.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id is stable only while the list stays unchanged.
        return position;
    }

    // create or reuse a framed ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        FrameLayout layout = (FrameLayout)convertView;

        ImageView imageView;
        
        
        // A null convertView means no recycled tile exists yet, so the frame and image are built
        // once here; later calls only rebind the image.
        if (layout == null) {
        	layout = new FrameLayout(mContext.getApplicationContext());
            layout.setLayoutParams(new AbsListView.LayoutParams(Tool.getDip(mContext, WIDTH), Tool.getDip(mContext, WIDTH)));
            layout.setBackgroundColor(0xFF202020);
            imageView = new ImageView(mContext.getApplicationContext());
            
            // Id 0 is what the else branch looks up to find the image inside a recycled frame.
            imageView.setId(0);
            imageView.setBackgroundColor(0xFF202020);
            imageView.setMaxHeight(Tool.getDip(mContext, WIDTH));
            imageView.setMaxWidth(Tool.getDip(mContext, WIDTH));
            imageView.setMinimumHeight(Tool.getDip(mContext, WIDTH));
            imageView.setMaxWidth(Tool.getDip(mContext, WIDTH));
            imageView.setPadding(Tool.getDip(mContext, 1), Tool.getDip(mContext, 1), Tool.getDip(mContext, 1), Tool.getDip(mContext, 1));
            layout.addView(imageView);
        } else {
        	imageView = (ImageView)layout.findViewById(0);
        }
        
        FBPhoto photo = lesPhotos.get(position);
        
        String picture = photo.getSrcSmall();
        
        // The bind runs on every call, so a recycled tile gets this position's url rather than
        // keeping the previous one.
        imageLoader.bind(imageView, picture, callback);
        return layout;
    }
    
    public ArrayList<FBPhoto> getItems() {
    	return lesPhotos;
    }
}

/*
 * Binds category objects to grid cells. Each cell shows the category label and an image fetched
 * through the ImageLoader, whose callback reveals the image and hides that cell's spinner.
 * CategoryHandler creates a new adapter after each successful fetch.
 */
package com.welvono.fsci.view.gallery2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;
import com.welvono.fsci.R;

import java.util.ArrayList;

public class ContactPictureCategoryAdapter extends BaseAdapter {
	private ArrayList items;
	private ImageLoader.Callback imageListener = new ContactPictureCategoryImageListener(this);
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	
	public ContactPictureCategoryAdapter(Context context, ArrayList items) {
	    this.items = items;
	    this.imageLoader = new ImageLoader();
	    this.inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
	  // A null list counts as empty, so the grid simply shows nothing.
	  return items != null ? items.size() : 0;
	}
	
	public Object getItem(int position)
	{
	  return items.get(position);
	}
	
	public long getItemId(int position) {
	  // The position doubles as the ID. The fragment's click handler looks items up by position,
	  // not by this ID.
	  return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
	  // Reuse/inflate convertView if we can
	  if (convertView == null) {
	    // Inflated without a parent. The layout must contain textView, imageView and the
	    // progressBar that the image listener hides.
	    convertView = inflater.inflate(R.layout.contact_picture_category, null);
	  }
	
	  // Set the image URL and call imageLoader
	  ContactPictureCategory pContactPictureCategory = (ContactPictureCategory)items.get(position);
	  
	  TextView textView = (TextView)convertView.findViewById(R.id.textView);
      // The label is set on every bind, so a recycled cell never keeps another category's label.
      textView.setText(pContactPictureCategory.getLabel());
      
      ImageView imageView = (ImageView)convertView.findViewById(R.id.imageView);
      // The listener is passed so that the loader can reveal the image and hide the spinner inside
      // this cell.
      imageLoader.bind(imageView, pContactPictureCategory.getUrl(), imageListener);

	  return convertView;
	}
}

/*
 * Shows the list of picture categories and lets the user open one. onCreateView sets the context,
 * shows an indeterminate loading state and starts an asynchronous fetch, whose results
 * CategoryHandler applies to the grid. Tapping a cell opens ContactPictureFragment for that
 * category's id under request code 0. A RESULT_OK that comes back under that code is passed on
 * through finishWithResult, so a chosen picture travels up to whoever opened this fragment.
 */
package com.welvono.fsci.view.gallery2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.JsonLoader;
import com.welvono.fsci.view.main.contact.ContactDetailFragment2;

public class ContactPictureCategoryFragment extends ContactDetailFragment2 implements AdapterView.OnItemClickListener {

	/**
	 * 
	 * Private methods
	 * 
	 */
	private void loadCategories(View view)
	{
		// The handler keeps the grid and the root view, so late results land in the view that
		// started the fetch.
		final GridView grid = (GridView) view.findViewById(R.id.gridView);
		final Handler handler = new CategoryHandler(this, grid, view);

		
		String url = JsonLoader.buildUrl("/GetContactPictureCategories");
		// The fetch is asynchronous: onCreateView returns before any category is known, and the
		// handler fills the grid later.
		JsonLoader.fetchJsonAsync(getHostContext(), handler, url);
	}

	private void showLoading(View view){
		ProgressBar bar = getProgressBar(view);
		bar.setIndeterminate(true);
		
		TextView tv = getProgressText(view);
		tv.setText(R.string.galleryLoading);
	}

	// ///////////////////////////
	// Lifecycle events
	// ///////////////////////////
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// See which child is calling us back.
		switch (requestCode) {
		// Only request code 0, the picture screen, is handled. Any other result code is dropped,
		// which leaves this fragment open.
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				finishWithResult(resultCode, data);
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before showLoading and loadCategories, because the fetch and later the handler
		// use getHostContext.
		setContext(inflater.getContext());
		View view = inflater.inflate(R.layout.fragment_picture_list, null);

		showLoading(view);

		loadCategories(view);

		return view;
	}
	
	// ///////////////////////////
	// Events
	// ///////////////////////////
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		  // The adapter is the one CategoryHandler installed, and the position indexes its list.
		  ContactPictureCategoryAdapter categoryAdapter =(ContactPictureCategoryAdapter) parent.getAdapter();
		  ContactPictureCategory categoryPicture = (ContactPictureCategory) categoryAdapter.getItem(position);
		  ContactPictureFragment contactPictureFragment = new ContactPictureFragment();
		  
		  //Put galleryId in the arguments
		  Bundle b = new Bundle();
		  // ContactPictureFragment reads this key to build its request URL.
		  b.putString("ARG_GALLERY_ID", categoryPicture.getId());
		  contactPictureFragment.setArguments(b);
		  
		  startFragmentForResult(contactPictureFragment, 0);
	}
	
}

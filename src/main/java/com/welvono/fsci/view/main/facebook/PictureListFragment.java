/*
 * Shows the photos of one Facebook album, chosen by the ARG_FBALBUM_UID argument, in a grid. The
 * view starts in a loading state, then FacebookApi.syncPhotos reports through a PictureListHandler
 * that fills the grid. Tapping a photo ends this fragment with RESULT_OK and puts the photo's
 * getSrcBig() value under ARG_PICTURE_URL.
 */
package com.welvono.fsci.view.main.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.facebook2.FacebookApi;
import com.welvono.fsci.model.a.FBPhoto2;
import com.welvono.fsci.view.facebook.FriendGridAdapter;
import com.welvono.fsci.view.main.contact.ContactDetailFragment2;

public class PictureListFragment extends ContactDetailFragment2 implements AdapterView.OnItemClickListener {
    /**
     * Null when the argument is missing; it is passed to syncPhotos as it is.
     */
    private String albumUid = null;

    private void initPictureList(View rootView) {
        GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
        PictureListHandler handler = new PictureListHandler(this, gridView, rootView);
        FacebookApi.syncPhotos(getHostContext(), handler, this.albumUid);
    }

    private void showLoading(View rootView) {
        this.getProgressBar(rootView).setIndeterminate(true);
        // Uses the same loading string as the contact picker.
        this.getProgressText(rootView).setText(R.string.main_contact_progress_contacts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments().containsKey("ARG_FBALBUM_UID"))
            this.albumUid = this.getArguments().getString("ARG_FBALBUM_UID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored before initPictureList, which passes getHostContext() to syncPhotos.
        this.setContext(inflater.getContext());
        View rootView = inflater.inflate(R.layout.fragment_picture_list, null);
        showLoading(rootView);
        initPictureList(rootView);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView list, View view, int position, long id) {
        FriendGridAdapter photoAdapter = (FriendGridAdapter) list.getAdapter();

        FBPhoto2 photo = (FBPhoto2) photoAdapter.getItem(position);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("ARG_PICTURE_URL", photo.getSrcBig());
        // FacebookFriendFragment opened this fragment with request code 0 and passes a RESULT_OK
        // intent on unchanged, and ContactPickerFragment does the same in turn.
        this.finishWithResult(Activity.RESULT_OK,resultIntent);
    }
}

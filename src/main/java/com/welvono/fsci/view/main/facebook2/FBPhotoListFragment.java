/*
 * Shows one Facebook album's photos in a grid and returns the tapped photo's large-image URL to
 * the fragment that opened it. FacebookService.getPhotoList reports through a Handler: code 0
 * delivers the photos, 1 hides the progress bar and 2 updates its text. When this fragment is
 * opened from FBAlbumListFragment, that fragment's onActivityResult forwards the result further
 * up.
 */
package com.welvono.fsci.view.main.facebook2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.facebook.FacebookService;
import com.welvono.fsci.model.facebook.FBPhoto;
import com.welvono.fsci.view.facebook.FBPhotoAdapter;
import com.welvono.fsci.view.main.contact.MyFragment;

import java.util.ArrayList;

public class FBPhotoListFragment extends MyFragment implements AdapterView.OnItemClickListener {
    public static final String ARG_FBALBUM_UID = "ARG_FBALBUM_UID";
    private String fbAlbumUid = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without ARG_FBALBUM_UID, the id stays null and is passed to getPhotoList as is.
        if (getArguments().containsKey(ARG_FBALBUM_UID)) {
            fbAlbumUid = getArguments().getString(ARG_FBALBUM_UID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContext(inflater.getContext());
        final View res = inflater.inflate(R.layout.fragment_picture_list, null);

        setupProgressBar(res);
        buildPictureList(res);

        return res;
    }

    private void buildPictureList(final View res) {
        final GridView gv = (GridView) res.findViewById(R.id.gridView);

        Handler handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // For code 0, msg.obj must be an ArrayList of FBPhoto. The adapter and
                        // click listener are set together once photos arrive, so taps do nothing
                        // before then.
                        ArrayList<FBPhoto> lesphotos = (ArrayList<FBPhoto>) msg.obj;

                        gv.setAdapter(new FBPhotoAdapter(getContext(), lesphotos));
                        gv.setOnItemClickListener(FBPhotoListFragment.this);

                        hideProgressBar(res);
                        break;

                    case 1:
                        hideProgressBar(res);
                        break;

                    case 2:
                        getProgressText(res).setText((String) msg.obj);
                        break;
                }
            }
        };

        FacebookService.getPhotoList(getContext(), handler, fbAlbumUid);
    }

    private void setupProgressBar(View res) {
        getProgressBar(res).setIndeterminate(true);
        getProgressText(res).setText(R.string.main_contact_progress_contacts);
    }

    @Override
    public void onItemClick(final AdapterView<?> arg0, View arg1, int pos, long id) {
        FBPhoto photo = (FBPhoto) ((FBPhotoAdapter) arg0.getAdapter()).getItem(pos);

        Intent data = new Intent();
        // The URL travels under "ARG_PICTURE_URL" with RESULT_OK. finishWithResult delivers it
        // with the request code this fragment was started with.
        data.putExtra("ARG_PICTURE_URL", photo.getSrcBig());
        finishWithResult(Activity.RESULT_OK, data);
    }
}

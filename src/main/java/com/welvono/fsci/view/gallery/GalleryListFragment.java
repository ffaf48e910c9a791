/*
 * Lists picture categories in a grid and, when one is tapped, opens a GalleryFragment for it as a
 * child request. The picture URL chosen there is passed back up to this fragment's own caller.
 * Loading follows the same Handler protocol as GalleryFragment: JSonTool fetches the category list
 * asynchronously, and the adapter and click listener are installed only when the array arrives.
 */
package com.welvono.fsci.view.gallery;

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
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.tool.JSonTool;
import com.welvono.fsci.view.main.contact.MyFragment;

import java.util.ArrayList;

import org.json.JSONArray;

public class GalleryListFragment extends MyFragment implements AdapterView.OnItemClickListener {

    /**
     * Request code passed to startFragmentForResult when the child GalleryFragment is opened, and
     * matched in onActivityResult.
     */
    private static final int RESULT_PICTURE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setContext(inflater.getContext());

        View res = inflater.inflate(R.layout.fragment_picture_list, null);

        setupProgressBar(res);

        buildPictureList(res);

        return res;
    }

    private void buildPictureList(final View res) {
        final GridView gv = res.findViewById(R.id.gridView);
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // what 0 brings the categories array, 1 a failed fetch, and 2 a progress
                    // string; the bar hides only on 0 or 1.
                    case 0:
                        JSONArray cats = (JSONArray) msg.obj;
                        ArrayList<ContactPictureCategory> lesphotos = ContactPictureCategory.getArrayFromJSon(cats);
                        gv.setAdapter(new ContactPictureCategoryAdapter(getContext(), lesphotos));
                        // Set only here, once the adapter exists, because onItemClick casts the
                        // grid's adapter to ContactPictureCategoryAdapter.
                        gv.setOnItemClickListener(GalleryListFragment.this);
                        hideProgressBar(res);
                        break;
                    case 1:
                        Toast.makeText(getContext(), R.string.gallery_err_list, Toast.LENGTH_SHORT).show();
                        hideProgressBar(res);
                        break;
                    case 2:
                        getProgressText(res).setText((String) msg.obj);
                        break;
                }
            }
        };

        // The request takes no parameters and lists every category; the reply reaches the handler
        // above.
        JSonTool.getArrayAsync(getContext(), handler, JSonTool.welvono("/GetContactPictureCategories"));
    }

    private void setupProgressBar(View res) {
        getProgressBar(res).setIndeterminate(true);
        getProgressText(res).setText(R.string.galleryLoading);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picture picked in the child GalleryFragment arrives here with RESULT_OK, and its data,
        // holding ARG_PICTURE_URL, is forwarded unchanged. Other outcomes keep the category list
        // open.
        switch (requestCode) {
            case RESULT_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    finishWithResult(resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ContactPictureCategoryAdapter ccpca = (ContactPictureCategoryAdapter) parent.getAdapter();
        ContactPictureCategory item = (ContactPictureCategory) ccpca.getItem(position);

        GalleryFragment fbalf = new GalleryFragment();

        Bundle bundle = new Bundle();
        // The category id becomes GalleryFragment's ARG_GALLERY_ID; without it that fragment would
        // request the id null.
        bundle.putString(GalleryFragment.ARG_GALLERY_ID, item.getId());
        fbalf.setArguments(bundle);
        startFragmentForResult(fbalf, RESULT_PICTURE);
    }

}

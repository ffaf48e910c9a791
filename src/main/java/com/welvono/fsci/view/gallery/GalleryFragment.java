/*
 * Shows the pictures of one gallery in a grid and returns the chosen picture's URL to whoever
 * started this fragment. The gallery id arrives as a fragment argument. JSonTool fetches the list
 * asynchronously and reports back through a Handler on the UI thread, which installs the adapter
 * and the click listener only once data arrives. A click adds the screen width to the URL and
 * finishes with RESULT_OK.
 */
package com.welvono.fsci.view.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.tool.JSonTool;
import com.welvono.fsci.view.main.contact.MyFragment;

import java.util.ArrayList;

import org.json.JSONArray;

public class GalleryFragment extends MyFragment implements AdapterView.OnItemClickListener {
    public static final String ARG_GALLERY_ID = "ARG_GALLERY_ID";

    private static final int RESULT_PICTURE = 0;

    /**
     * Stays null when the argument is absent, and string concatenation then puts the text null
     * into the request id.
     */
    private String galleryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setContext(inflater.getContext());

        View res = inflater.inflate(R.layout.fragment_picture_list, null);

        setupProgressBar(res);

        if (getArguments().containsKey(ARG_GALLERY_ID)) {
            galleryId = (String) getArguments().getString(ARG_GALLERY_ID);
        }

        buildPictureList(res);

        return res;
    }

    private void buildPictureList(final View res) {
        final GridView gv = res.findViewById(R.id.gridView);
        // Message protocol with JSonTool: what 0 carries the JSONArray in obj, 1 signals a failed
        // fetch, and 2 carries a String progress message for the label. The progress bar is hidden
        // only on 0 or 1.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        JSONArray cats = (JSONArray) msg.obj;
                        ArrayList<ContactPicture> lesphotos = ContactPicture.getArrayFromJSon(cats);
                        gv.setAdapter(new ContactPictureAdapter(getContext(), lesphotos));
                        // Set only after the adapter exists, because onItemClick casts the grid's
                        // adapter to ContactPictureAdapter.
                        gv.setOnItemClickListener(GalleryFragment.this);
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

        // The fetch runs asynchronously and this method returns at once, so the view first appears
        // with only the progress bar.
        JSonTool.getArrayAsync(getContext(), handler, JSonTool.welvono("/GetContactPictures?id=" + galleryId));
    }

    private void setupProgressBar(View res) {
        getProgressBar(res).setIndeterminate(true);
        getProgressText(res).setText(R.string.galleryPictureLoading);
    }

    /**
     * Only an OK result under request code 0 is passed on; any other outcome leaves this fragment
     * open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The screen width in pixels is appended as a w parameter, so a url ending ?id=5 on a
        // 1080-pixel-wide screen becomes ?id=5&w=1080; this requires the stored url to already
        // contain a query string.
        int width = display.getWidth();

        ContactPictureAdapter ccpa = (ContactPictureAdapter) parent.getAdapter();
        ContactPicture photo = (ContactPicture) ccpa.getItem(position);
        Intent result = new Intent();
        result.putExtra("ARG_PICTURE_URL", photo.getUrl() + "&w=" + width);
        finishWithResult(Activity.RESULT_OK, result);
    }
}

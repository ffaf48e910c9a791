/*
 * Shows the upgrade screen of the free build: an optional intro text taken from the launching
 * intent, a button that opens the store listing, and a button that opens UnlockActivity so the
 * user can enter a purchase code. UnlockActivity is started with request code 2, and the result it
 * returns is passed straight back to this activity's caller before this screen closes, so the
 * caller sees the unlock outcome directly.
 */
package com.welvono.fsci.view.fullversion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.GAService;

public class GetFullActivity extends Activity {

    /**
     * Intent extra key for the intro text; when the launching intent carries no extras at all, the
     * intro view is hidden instead.
     */
    public static final String EXTRA_TEXT = "text";
    protected static final int INIT_SUCCESS = 0;
    protected static final int INIT_FAILURE = 1;
    /**
     * The store-app link is tried first; webUrl points to the same listing and opens in the
     * browser when nothing accepts this scheme.
     */
    String marketUrl = "market://details?id=com.renvalix.fsci&referrer=utm_source%3Dfreeversion%26utm_medium%3Dapp%26utm_campaign%3Dfree";
    String webUrl = "https://play.google.com/store/apps/details?id=com.renvalix.fsci&referrer=utm_source%3Dfreeversion%26utm_medium%3Dapp%26utm_campaign%3Dfree";
    String paypalUrl = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID";
    /**
     * Kept so the anonymous click listener below can pass this activity as the Context of the
     * unlock intent.
     */
    private Activity mActivity;

    @Override
    public void onStart() {
        super.onStart();
        GAService.activityStart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 must match the one passed to startActivityForResult in the unlock
        // button's listener.
        switch (requestCode) {
            case 2: // UnlockActivity
                setResult(resultCode);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.getfull);

        TextView tvIntro = (TextView) findViewById(R.id.TextViewIntro);

        Bundle extras = getIntent().getExtras();

        String res;
        // getExtras() returns null when the intent has no extras, so this call throws and the
        // catch hides the intro; a bundle that lacks the key gives null instead, which leaves the
        // view visible but empty.
        try {
            res = extras.getString(EXTRA_TEXT);
        } catch (Exception e) {
            res = "";
            tvIntro.setVisibility(View.GONE);
        }

        tvIntro.setText(res);


        ImageButton getFromMarket = (ImageButton) findViewById(R.id.ButtonDownloadMarket);
        getFromMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GAService.trackEvent(GetFullActivity.this, "CAT_UNLOCK", "ACTION_BUTTON", "downloadFromPlay");
                // startActivity throws when no activity handles the market scheme, for example on
                // a device without a store app, and the catch then opens the same listing as a web
                // page.
                try {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(marketUrl)));
                } catch (Exception e) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(webUrl)));
                }
            }
        });

        Button unlockButton = findViewById(R.id.ButtonUnlock);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GAService.trackEvent(GetFullActivity.this, "CAT_UNLOCK", "ACTION_BUTTON", "enterCode");

                Intent i = new Intent(mActivity, UnlockActivity.class);
                // The result comes back through onActivityResult under the same code 2.
                startActivityForResult(i, 2);
            }
        });
    }
}

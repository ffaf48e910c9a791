/*
 * Screen that stores a landscape choice in default shared preferences and then closes. When
 * launched with the extra isSettings true, the one-time button is relabeled and instead sets
 * pAskLandscape to false, and the not-once button is hidden; otherwise those two buttons write
 * pDoLandscape. The always and never buttons write pDoLandscape in both modes. Every listener
 * calls commit before finish, so the value is written synchronously by the time the screen closes.
 */
package com.welvono.fsci.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.renvalix.fsci.R;

public class SelectLandscapeActivity extends Activity {
    /**
     * Set once in onCreate from the launch extras; it stays false unless isSettings is present and
     * true.
     */
    private boolean isSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectlandscape);
        setTitle(getResources().getString(R.string.landscapeTitle));
        isSettings = false;
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, and this check then keeps the
        // default false.
        if (bundle != null) {
            if (bundle.getBoolean("isSettings"))
                isSettings = true;
        }

        Button oneTimeButton = (Button) findViewById(R.id.ButtonOneTime);
        Button notOnceButton = (Button) findViewById(R.id.ButtonNotOnce);
        if (isSettings == true) {
            oneTimeButton.setText(getResources().getString(R.string.landscapeAsk));
            oneTimeButton.setOnClickListener(askListener);
            notOnceButton.setVisibility(View.GONE);
        } else {
            oneTimeButton.setOnClickListener(oneTimeListener);
            notOnceButton.setOnClickListener(notOnceListener);
        }
        ((Button) findViewById(R.id.ButtonAlwaysLandscape)).setOnClickListener(alwaysLandscapeListener);
        ((Button) findViewById(R.id.ButtonNeverLandscape)).setOnClickListener(neverLandscapeListener);
    }

    /**
     * Reachable only in settings mode, and it leaves pDoLandscape untouched.
     */
    private View.OnClickListener askListener = new View.OnClickListener() {
        public void onClick(View v) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putBoolean("pAskLandscape", false);
            editor.commit();
            finish();
        }
    };

    /**
     * The codes are stored as strings: one-time "-1", not-once "0", always "1" and never "2".
     * Reading this key with getInt would throw ClassCastException.
     */
    private View.OnClickListener oneTimeListener = new View.OnClickListener() {
        public void onClick(View v) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putString("pDoLandscape", "-1");
            editor.commit();
            finish();
        }
    };

    private View.OnClickListener notOnceListener = new View.OnClickListener() {
        public void onClick(View v) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putString("pDoLandscape", "0");
            editor.commit();
            finish();
        }
    };

    private View.OnClickListener alwaysLandscapeListener = new View.OnClickListener() {
        public void onClick(View v) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putString("pDoLandscape", "1");
            editor.commit();
            finish();
        }
    };

    private View.OnClickListener neverLandscapeListener = new View.OnClickListener() {
        public void onClick(View v) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putString("pDoLandscape", "2");
            editor.commit();
            finish();
        }
    };
}

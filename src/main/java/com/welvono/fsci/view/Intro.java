/*
 * Shows a swipeable introduction. onCreate builds a vertical layout by hand: a title indicator
 * sits above a ViewPager whose adapter receives this activity, and the pager can jump straight to
 * a page index passed as an extra. The public create*Page methods each inflate one page layout and
 * wire its controls. Buttons open the design or usage settings screens or a web address held in
 * string resources, a checkbox saves the startup flag in default shared preferences, and two pages
 * fill a text view from a bundled asset file.
 */
package com.welvono.fsci.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.renvalix.fsci.R;
import com.welvono.fsci.controller.util.FileHelper;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.IOException;
import java.io.InputStream;

public class Intro extends SherlockActivity {

    /**
     * Builds the theme page: one button opens the design settings screen, and the other hands the
     * theme gallery address from string resources to whichever app handles ACTION_VIEW.
     */
    public View createThemePage(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.intro3, null);
        Button button = (Button) v.findViewById(R.id.buttonDesignPreference);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intro.this.startActivity(new Intent(Intro.this,
                        DesignSettingsActivity.class));
            }
        });

        button = (Button) v.findViewById(R.id.buttonThemeGallery);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse(getString(R.string.url_themeGallery));
                Intent in = new Intent(Intent.ACTION_VIEW, uri);
                Intro.this.startActivity(in);
            }
        });

        return v;
    }

    /**
     * Reads the bundled changelog.txt into the text view. If opening or reading the asset throws
     * IOException, the trace is printed and the page shows an empty string.
     */
    public View createChangelogPage(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.intro4, null);
        AssetManager assetManager = getAssets();
        String changelog = "";
        try {
            InputStream dataIs = assetManager.open("changelog.txt");
            changelog = FileHelper.readText(dataIs);
            dataIs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        TextView helpText = (TextView) v.findViewById(R.id.textChangeLog);
        // Carriage returns are dropped so CRLF line endings become single breaks; for example
        // "a\r\nb" is shown as "a\nb".
        helpText.setText(changelog.replaceAll("\r", ""));
        return v;
    }

    /**
     * Follows the same steps as the changelog page and reuses its layout and text view id, but
     * reads policy.txt; the local named changelog holds the policy text.
     */
    public View createPolicyPage(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.intro4, null);

        AssetManager assetManager = getAssets();
        String changelog = "";
        try {
            InputStream dataIs = assetManager.open("policy.txt");
            changelog = FileHelper.readText(dataIs);
            dataIs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        TextView helpText = (TextView) v.findViewById(R.id.textChangeLog);
        helpText.setText(changelog.replaceAll("\r", ""));
        return v;
    }

    /**
     * The first button opens usage settings with isSettings set to true, and the second calls
     * StartScreenReceiver.startScreen with the application context and two zero arguments.
     */
    public View createUsagePage(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.intro2, null);
        ((Button) v.findViewById(R.id.buttonUsagePreference))
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent launchPreferencesIntent = new Intent().setClass(
                                getApplicationContext(), UsageSettingsActivity.class);
                        launchPreferencesIntent.putExtra("isSettings", true);
                        Intro.this.startActivity(launchPreferencesIntent);
                    }
                });

        ((Button) v.findViewById(R.id.buttonShowDialer))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartScreenReceiver.startScreen(getApplicationContext(), 0, 0);

                    }
                });

        return v;
    }

    public View createStartupPage(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.intro1, null);
        // Declared final so the checkbox listener below can read and edit the same preferences
        // object.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.CheckBoxShowStartup);
        // A missing showOnStartup key counts as true, so the box is ticked until the user first
        // changes it.
        checkBox.setChecked(prefs.getBoolean("showOnStartup", true));
        checkBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("showOnStartup", checkBox.isChecked());
                // commit writes synchronously, so the new value is stored before the click handler
                // returns.
                editor.commit();
            }
        });


        ((Button) v.findViewById(R.id.buttonEditContact))
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent launchPreferencesIntent = new Intent().setClass(
                                getApplicationContext(), DesignSettingsActivity.class);
                        Intro.this.startActivity(launchPreferencesIntent);
                    }
                });

        ((Button) v.findViewById(R.id.buttonViewVideo))
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(getString(R.string.url_introVideo));
                        Intent in = new Intent(Intent.ACTION_VIEW, uri);
                        Intro.this.startActivity(in);
                    }
                });

        return v;
    }


    /**
     * EXTRA_GO_TO of -1, which is also the default when the extra is absent, leaves the pager on
     * its first page; Main passes 3 when opening the changelog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        int goTo = i.getIntExtra("EXTRA_GO_TO", -1);

        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new IntroViewPagerAdapter(this));

        LinearLayout vLayout = new LinearLayout(this);
        TitlePageIndicator titlePageIndicator = new TitlePageIndicator(this);
        // The indicator takes its titles from the pager's adapter, so the adapter is attached
        // first.
        titlePageIndicator.setViewPager(pager);

        // The indicator is added before the pager, so in the vertical layout it sits on top.
        vLayout.addView(titlePageIndicator);
        vLayout.setOrientation(LinearLayout.VERTICAL);
        vLayout.addView(pager);
        vLayout.setBackgroundColor(Color.BLACK);

        setContentView(vLayout);

        // Runs after the content view is set and scrolls with animation; for example goTo 3 moves
        // from page 0 to page 3.
        if (goTo != -1)
            pager.setCurrentItem(goTo, true);
    }
}

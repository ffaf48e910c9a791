/*
 * Builds the changelog intro page: inflates its layout, loads the bundled changelog.txt asset as
 * text and shows it in a text view.
 */
package com.welvono.fsci.view.intro;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvalix.fsci.R;

import java.io.IOException;
import java.io.InputStream;

public class IntroChangelogFragment extends IntroFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro4, null);

        AssetManager am = getActivity().getAssets();

        // Starts empty, so if opening or reading the asset throws, the page still appears with a
        // blank changelog.
        String changelog = "";

        try {
            InputStream is = am.open("changelog.txt");
            // reads the whole stream into a string
            changelog = com.welvono.fsci.controller.b.g.a(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        TextView tv = (TextView)view.findViewById(R.id.textChangeLog);

        // Removing every carriage return turns CRLF line endings into plain newlines, so none
        // reach the text view.
        tv.setText(changelog.replaceAll("\r", ""));

        return view;
    }

}

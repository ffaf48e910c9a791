/*
 * Builds the troubleshooting intro page from its layout and attaches listeners, each given this
 * fragment, to its usage-preference and show-dialer buttons.
 */
package com.welvono.fsci.view.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renvalix.fsci.R;

public class IntroTroubleshootFragment extends IntroFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.intro2, null);
        Button button = (Button) view.findViewById(R.id.buttonUsagePreference);
        button.setOnClickListener(new h(this));

        Button button2 = (Button) view.findViewById(R.id.buttonShowDialer);
        button2.setOnClickListener(new i(this));

        return view;
    }

}

/*
 * Builds the setup intro page: a startup checkbox and two buttons, each wired to its own listener
 * object that receives this fragment.
 */
package com.welvono.fsci.view.intro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.renvalix.fsci.R;
import com.welvono.fsci.controller.service.r;

public class IntroSetupFragment extends IntroFragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro1, null);
        // The default preferences go to the checkbox listener together with the checkbox itself.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        CheckBox show = (CheckBox) view.findViewById(R.id.CheckBoxShowStartup);
        // The initial checked state comes from r.f for this activity, not from the preferences
        // read above.
        show.setChecked(r.f(getActivity()));
        // The listener keeps the preferences and the checkbox, so it can read the new state when
        // clicked.
        show.setOnClickListener(new e(this, pref, show));
        
        Button edit = (Button)view.findViewById(R.id.buttonEditContact);
        edit.setOnClickListener(new f(this));
        
        Button video = (Button) view.findViewById(R.id.buttonViewVideo);
        video.setOnClickListener(new g(this));

        return view;
    }
    
}

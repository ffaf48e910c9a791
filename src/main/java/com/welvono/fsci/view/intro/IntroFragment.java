/*
 * On each start, passes the activity and the concrete subclass's simple name to l.a.
 */
package com.welvono.fsci.view.intro;

import android.support.v4.app.Fragment;

import com.welvono.fsci.controller.service.l;

public class IntroFragment extends Fragment {
    
    
    @Override
    public void onStart() {
        super.onStart();

        l.a(getActivity(), getClass().getSimpleName());
    }

}

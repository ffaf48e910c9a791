/*
 * Base fragment for the contact detail screen and its child pages, adding a fragment-to-fragment
 * result protocol and lookups for the progress widgets inside a root view. startFragmentForResult
 * stores a reference to the calling fragment and a request code in the child's arguments, then
 * shows the child in contact_detail_container on the back stack. The child later calls
 * finishWithResult, which pops the back stack and calls the caller's onActivityResult with that
 * code. The host context is captured in onAttach.
 */
package com.welvono.fsci.view.main.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.view.main.MyMainActivity;

public class ContactDetailFragment2 extends MyFragment {
    private Context hostContext;

    public void hideProgressBar(View rootView) {
        getProgressLayout(rootView).setVisibility(View.GONE);
    }

    public void startFragmentForResult(ContactDetailFragment2 fragment2, int code) {
        FragmentManager fm = getActivity().getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();

        // Existing arguments are kept and extended, so values the caller set before this call,
        // such as an album id, survive alongside the two keys added here.
        Bundle args = fragment2.getArguments();
        if (args == null) args = new Bundle();
        fm.putFragment(args, "ARG_FRAGMENT_PARENT", this);
        args.putInt("ARG_FRAGMENT_REQUEST_CODE", code);

        fragment2.setArguments(args);

        ft.addToBackStack(null);
        ft.replace(R.id.contact_detail_container, fragment2);
        ft.commit();
    }

    /**
     * Returns the activity's isLimitReached value. The host activity must be a MyMainActivity.
     */
    protected boolean checkAccess(Context context) {
        return ((MyMainActivity) this.getActivity()).isLimitReached(context);
    }

    public TextView getProgressText(View rootView) {
        return (TextView) rootView.findViewById(R.id.progressText);
    }

    protected void finishWithResult(int resultCode, Intent data) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);

        // The parent is looked up and notified after popBackStack is requested but before
        // ft.commit. Both argument keys must be present, which holds only for fragments shown
        // through startFragmentForResult.
        fm.popBackStack();

        android.support.v4.app.Fragment fragment = fm.getFragment(this.getArguments(), "ARG_FRAGMENT_PARENT");
        fragment.onActivityResult(getArguments().getInt("ARG_FRAGMENT_REQUEST_CODE"), resultCode, data);

        ft.commit();
    }

    public void setContext(Context context) {
        hostContext = context;
    }

    public ProgressBar getProgressBar(View rootView) {
        return (ProgressBar) rootView.findViewById(R.id.progressBar);
    }

    public LinearLayout getProgressLayout(View rootView) {
        return (LinearLayout) rootView.findViewById(R.id.progressLayout);
    }

    @Override
    public void onAttach(Activity activity) {
        setContext(activity);

        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public Context getHostContext() {
        return hostContext;
    }
}

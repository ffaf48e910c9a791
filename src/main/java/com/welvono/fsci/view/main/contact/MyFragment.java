/*
 * Base fragment that keeps its own Context reference, set on attach or through setContext. It lets
 * fragments start one another for a result, the way activities do. startFragmentForResult stores
 * the caller and a request code in the child's arguments, then adds the child to the detail
 * container on the back stack. finishWithResult reads both back, pops the stack and calls the
 * parent's onActivityResult. The progress helpers look up the shared progress views by id under a
 * given root view.
 */
package com.welvono.fsci.view.main.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.welvono.fsci.R;
import com.welvono.fsci.view.main.MyMainActivity;

public class MyFragment extends SherlockFragment {
	private static final String ARG_FRAGMENT_PARENT = "ARG_FRAGMENT_PARENT";
	private static final String ARG_FRAGMENT_REQUEST_CODE = "ARG_FRAGMENT_REQUEST_CODE";

	private Context context;

	@Override
	public void onStart() {
		super.onStart();
	}

	public void startFragmentForResult(MyFragment frag, int requestCode) {
		FragmentActivity fa = getActivity();
		FragmentManager fm = fa.getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();

		/*
		 * Remember this fragment as the parent, then place the fragment in the detail container
		 */
		Bundle args = frag.getArguments();
		if (args == null) {
			args = new Bundle();
		}
		// The parent is stored as a reference the manager can resolve later, so it must be added
		// to this FragmentManager.
		fm.putFragment(args, ARG_FRAGMENT_PARENT, this);
		args.putInt(ARG_FRAGMENT_REQUEST_CODE, requestCode);
		frag.setArguments(args);

		// Putting this on the back stack is what lets finishWithResult undo it with popBackStack.
		trans.addToBackStack(null);
		trans.add(R.id.contact_detail_container, frag);
		trans.commit();
	}

	protected void finishWithResult(int pResultCode, Intent pIntent) {
		FragmentActivity fa = getActivity();
		FragmentManager fm = fa.getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();

		trans.remove(this);
		fm.popBackStack();

		// These keys exist only in arguments written by startFragmentForResult.
		Fragment parent = fm.getFragment(getArguments(), ARG_FRAGMENT_PARENT);
		int requestCode = getArguments().getInt(ARG_FRAGMENT_REQUEST_CODE);
		parent.onActivityResult(requestCode, pResultCode, pIntent);

		trans.commit();
	}

	/***
	 * Set the host context.
	 */
	@Override
	public void onAttach(Activity act) {
		// The context is stored before super.onAttach, so subclass overrides can use getContext as
		// soon as they call super.
		setContext(act);
		super.onAttach(act);
	}

	/**
	 * Null until onAttach or setContext has run.
	 */
	protected Context getContext() {
		return context;
	}

	protected void quickHideProgressBar(View rootView) {
		getProgressLayout(rootView).setVisibility(View.GONE);
	}

	/**
	 * Does the same as quickHideProgressBar: both set the progress layout to GONE.
	 */
	protected void hideProgressBar(View rootView) {
		getProgressLayout(rootView).setVisibility(View.GONE);
	}

	public TextView getProgressText(View rootView) {
		return (TextView) rootView.findViewById(R.id.progressText);
	}

	public ProgressBar getProgressBar(View rootView) {
		return (ProgressBar) rootView.findViewById(R.id.progressBar);
	}

	public LinearLayout getProgressLayout(View rootView) {
		return (LinearLayout) rootView.findViewById(R.id.progressLayout);
	}

	protected boolean hasContactLeftForLockedVersion(Context pContext) {
		// Throws ClassCastException unless the host activity is a MyMainActivity.
		MyMainActivity act = (MyMainActivity) getActivity();

		return act.isLimitReached(pContext);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The screen's title; the base screen has none of its own.
	 */
	protected String getTitle() {
		return null;
	}
}

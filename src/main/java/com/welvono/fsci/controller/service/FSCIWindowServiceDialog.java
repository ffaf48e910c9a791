/*
 * Presents the caller view as a matching-parent window of type TYPE_PRIORITY_PHONE added through
 * the WindowManager. A single static view is shared by every instance, including the activity
 * subclass: each show replaces it, hideView removes it, and goCalling forwards an answer to it.
 * When adding the window throws, showing removes and re-adds it once, and if that fails too the
 * view is dropped.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.CallPreEvent;
import com.welvono.fsci.model.MissedCallPreEvent;
import com.welvono.fsci.view.view.CallView;

public class FSCIWindowServiceDialog implements FSCIWindowService {

	/**
	 * Null whenever no view is attached.
	 */
	public static CallView leToasterView;


	@Override
	public void goCalling(Context mContext) {
		if (leToasterView != null) {
			leToasterView.onCallAnswered();
		}
	}

	@Override
	public void hideView(Context mContext) {

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		if (leToasterView != null) {
			// Cleared after removal so later shows and goCalling see that no view is present.
			wm.removeView(leToasterView);
			leToasterView = null;
		}
	}

	private void prepareToasterView(Context context, MissedCallPreEvent mcpe) {
		leToasterView = ViewService.createViewForMissedCall(context, mcpe.getMissedCallEvent(context));
	}

	private WindowManager.LayoutParams getLayoutParams(Context context) {
		int theFlag;
		SharedPreferences sp         = PreferenceManager.getDefaultSharedPreferences(context);
        // showStatusBar (default false) keeps the status bar; otherwise the window gets the
        // in-screen and fullscreen flags.
        boolean showStatusBar = sp.getBoolean("showStatusBar", false);
		if(showStatusBar) {
			theFlag = 0;
		} else {
			theFlag = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		WindowManager.LayoutParams toasterParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// Cheek presses are ignored whether or not the status bar is kept.
		toasterParams.flags =
				theFlag
				| WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
				;

		toasterParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		return toasterParams;
	}

	@Override
	public void showView(Context mContext, boolean preview, MissedCallPreEvent mcpe) {
		// The missed-call path hides any current view first; the call path does this inside
		// prepareToasterView.
		hideView(mContext);

		WindowManager wm = (WindowManager) mContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		try {
			prepareToasterView(mContext, mcpe);
			leToasterView.setFocusable(true);
			wm.addView(leToasterView, getLayoutParams(mContext));

		} catch (Exception e) {
			// Recovery removes and re-adds the view once; if that also fails the static view is
			// set to null so hideView and goCalling skip it.
			LOG.e("tres probablement la view est déjà la", e);
			try {
				wm.removeView(leToasterView);
				wm.addView(leToasterView, getLayoutParams(mContext));
			} catch (Exception e2) {
				LOG.e("impossible d'afficher la view", e2);
				leToasterView = null;
			}
		}
	}

	private void prepareToasterView(Context context, CallPreEvent cpe) {
		// Replaces any shown view so only one window stays attached.
		if (leToasterView != null) {
			hideView(context);
		}
		leToasterView = ViewService.createViewForCall(context, cpe.getCallEvent(context));
	}

	@Override
	public void showView(Context context, boolean preview, CallPreEvent cpe) {
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		try {
			prepareToasterView(context, cpe);
			leToasterView.setFocusable(true);
			wm.addView(leToasterView, getLayoutParams(context));
		} catch (Exception e) {
			LOG.e("tres probablement la view est déjà la", e);

			try {
				wm.removeView(leToasterView);
				wm.addView(leToasterView, getLayoutParams(context));
			} catch (Exception e2) {
				LOG.e("impossible d'afficher la view", e2);
				leToasterView = null;
			}
		}
	}
}

/*
 * Draws the call or missed-call screen as a full-screen system window added through WindowManager.
 * The static overlayView holds the current view across all instances, so ActivityCallDisplay's
 * show and hide act on the same view. Each show builds a fresh view from the event via
 * CallViewFactory after removing any earlier one, hide removes and clears it, and refresh tells it
 * the call was answered.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallPreEvent2;
import com.welvono.fsci.model.MissedCallPreEvent2;
import com.welvono.fsci.view.view.ThemeFrameLayout;

public class OverlayCallDisplay implements CallDisplay {
	public static ThemeFrameLayout overlayView;


	private void createOverlay(Context context, CallPreEvent2 event) {
		// The earlier view is removed from the window first so it isn't left attached once
		// overlayView points at the new one.
		if (overlayView != null) {
			hide(context);
		}

		overlayView = CallViewFactory.createCallView(context, event.toCallEventDetail(context));
	}

	private void createOverlay(Context context, MissedCallPreEvent2 pEvent) {
		overlayView = CallViewFactory.createMissedCallView(context, pEvent.toEvent(context));
	}

	private WindowManager.LayoutParams createLayoutParams(Context context) {
		int flags = 0;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context); 
		// The status bar is hidden by default: the full-screen flags apply unless showStatusBar is
		// true.
		if (!preferences.getBoolean("showStatusBar",false))
			flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;

		// Select a type of window
		int windowType = 2007; // WindowManager.LayoutParams.TYPE_PRIORITY_PHONE

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT
				);
		layoutParams.flags = flags | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
		layoutParams.type = windowType;

		return layoutParams;
	}

	@Override
	public void hide(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Does nothing when no view is attached, so hide may be called more than once.
		if (overlayView != null) {
			wm.removeView(overlayView);
			overlayView = null;
		}
	}

	@Override
	public void show(Context context, boolean isPreview, CallPreEvent2 event) {
		WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		try {
			// Create a new view

			createOverlay(context, event);

			overlayView.setFocusable(true);

			// Add it
			wm.addView(overlayView, createLayoutParams(context));
		} catch (Exception ex) {
			//Cela peut arriver que la view existe deja
			//dans ce cas je la vire et je l'ajoute
			FsciLog.logError("tres probablement la view est deje la", ex);
			// Retries by removing and re-adding; if that fails as well, overlayView is cleared so
			// later hide and refresh skip it.
			try {
				wm.removeView(overlayView);
				wm.addView(overlayView, createLayoutParams(context));
			} catch (Exception e) {
				FsciLog.logError("overlay view could not be added", e);
				overlayView = null;
			}
		}
	}

	@Override
	public void show(Context context, boolean isPreview, MissedCallPreEvent2 pMissedEvent) {
		// The live-call variant hides inside createOverlay; this one hides before building the
		// view.
		hide(context);
		WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		try {
			// Create a new view

			createOverlay(context, pMissedEvent);

			overlayView.setFocusable(true);

			// Add it
			wm.addView(overlayView, createLayoutParams(context));
		} catch (Exception ex) {
			//Cela peut arriver que la view existe deja
			//dans ce cas je la vire et je l'ajoute
			FsciLog.logError("tres probablement la view est deje la", ex);
			try {
				wm.removeView(overlayView);
				wm.addView(overlayView, createLayoutParams(context));
			} catch (Exception e) {
				FsciLog.logError("overlay view could not be added", e);
				overlayView = null;
			}
		}
	}

	@Override
	public void refresh(Context context) {
		// No view means nothing is shown, e.g. after a failed add.
		if (overlayView != null){
			overlayView.onCallAnswered();
		}
	}

}

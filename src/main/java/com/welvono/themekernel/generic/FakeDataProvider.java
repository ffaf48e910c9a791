/*
 * Supplies canned data for trying out themes: a fixed bitmap scaled to the display, fixed labels
 * for the string ids, and a missed-call counter. Calls to nextMissedCall and previousMissedCall
 * move that counter between 0 and MAX_COMPTEUR, and it drives both the navigation booleans and the
 * caller name. Low-detail mode hides the name and the phone number by returning null for them.
 */
package com.welvono.themekernel.generic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welvono.themekernel.DataProvider;
import com.welvono.themekernel.DataSource;

public class FakeDataProvider implements DataSource {
	private static final int MAX_COMPTEUR = 10;
	private Bitmap bitmap;
	/**
	 * The counter starts at the maximum, so at first there is no next missed call but there is a
	 * previous one (10 < 10 is false, 10 > 0 is true).
	 */
	private int compteur = MAX_COMPTEUR;
	private Context context;
	private boolean lowDetail;

	public FakeDataProvider(Context context, Bitmap bitmap) {
		this.context = context;
		this.bitmap = bitmap;
	}

	@Override
	public Bitmap getBitmap() {
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		// A new bitmap is created on every call, stretched to the full pixel size of the default
		// display without keeping its aspect ratio.
		Bitmap bmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
		return bmp;
	}

	@Override
	public boolean getBoolean(int resID) {
		switch (resID) {
			case DataProvider.BOOLEAN_HAS_NEXT_MISSED_CALL:
				// Next exists only below the maximum and previous only above 0; e.g. a counter of
				// 0 gives next true and previous false.
				return (compteur < MAX_COMPTEUR) ? true : false;
			case DataProvider.BOOLEAN_HAS_PREVIOUS_MISSED_CALL:
				return (compteur > 0) ? true : false;
			default:
				return false;
		}
	}

	/**
	 * Every id yields 0.
	 */
	public int getInt(int resID) {
		switch (resID) {
			default:
				return 0;
		}
	}

	@Override
	public String getString(int resID) {
		switch (resID) {
			case DataProvider.STRING_ANSWER:
				return "Answer";
			case DataProvider.STRING_CANCEL:
				return "End call";
			case DataProvider.STRING_SPEAKER_ON:
				return "Turn speaker on";
			case DataProvider.STRING_SPEAKER_OFF:
				return "Turn speaker off";
			case DataProvider.STRING_IGNORE:
				return "Ignore";
			case DataProvider.STRING_MESSAGE:
				return "\u5BF9\u8BDD\u6846\u4E2D\u5C06\u663E\u793A\u77ED\u4FE1\u7684\u5185\u5BB9\u3002\u89E6\u6478\u5BF9\u8BDD\u6846\u53EF\u9605\u8BFB\u77ED\u4FE1\uFF0C\u5DE6\u53F3\u6ED1\u52A8\u53EF\u67E5\u770B\u4E0A\u6761/\u4E0B\u6761\u77ED\u4FE1\u3002";
			case DataProvider.STRING_DATE:
				return "07-10-1980 @ 11:20";
			case DataProvider.STRING_NAME:
				// The name embeds the counter, so paging visibly changes it; e.g. one previous
				// step from the start gives "Caller's name (9)".
				return (lowDetail) ? null : "Caller's name (" + compteur + ")";
			case DataProvider.STRING_PHONE:
				return (lowDetail) ? null : "0600000000";
			case DataProvider.STRING_CALL_BACK:
				return "Call back";
			case DataProvider.STRING_MUTE_ON:
				return "Mute ringer";
			case DataProvider.STRING_MUTE_OFF:
				return "Unmute ringer";
			default:
				// Ids outside 0 to 11 give null.
				return null;
		}
	}

	public void nextMissedCall() {
		compteur++;
		// The counter is clamped rather than wrapped, so repeated next calls at the top leave it
		// at 10; previousMissedCall likewise stops at 0.
		if (compteur > MAX_COMPTEUR) {
			compteur = MAX_COMPTEUR;
		}
	}

	public void previousMissedCall() {
		compteur--;
		if (compteur < 0) {
			compteur = 0;
		}
	}

	public void setLowDetail(boolean lowDetail) {
		this.lowDetail = lowDetail;
	}
}

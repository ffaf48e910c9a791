/*
 * Supplies a theme with the data of the missed call currently selected in a missed-call event:
 * bitmap, navigation and group flags, text lines and labels by numeric ID. Every value is read
 * from the event's current call when it is requested, so after moving to the next or previous call
 * the same IDs return the new call's data.
 */
package com.welvono.fsci.view.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.BitmapUtils;
import com.welvono.fsci.controller.service.CallTextManager;
import com.welvono.fsci.controller.service.ContactBitmapService;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.MissedCallEvent2;
import com.welvono.themekernel.DataSource;

public class ClassicMissedCallDataProvider implements DataSource {
	private MissedCallEvent2 mce;
	private Context context;
	
	public ClassicMissedCallDataProvider(Context context, MissedCallEvent2 mce) {
		this.context = context;
		this.mce = mce;
	}

	@Override
	public Bitmap getBitmap() {
		// Fetches and stores the current missed call's bitmap on its detail, then renders it for
		// display.
		CallEventDetail cd = mce.getCd();
        cd.setBitmap(ContactBitmapService.getUpdateBitmap(context, cd));
        return BitmapUtils.renderForDisplay(cd.getBitmap(), context);

	}
	
	public boolean getBoolean(int id) {
		boolean res = false;
		switch(id) {
		case 0:
			// The index counts from 0: index 1 of 3 missed calls gives true, index 2 of 3 gives false.
			res = (mce.getMissedCallIndex()) < mce.getMissedCallCount() - 1;
			break;
		case 1:
			// True when an earlier missed call exists, so index 0 gives false and index 1 gives
			// true.
			res = (mce.getMissedCallIndex()) > 0;
			break;
		case 2:
			// The group flags return false when no current missed call is set.
			if (mce != null && mce.getCd() != null)
				res = mce.getCd().isInRejectGroup(context);
			break;
		case 3:
			if (mce != null && mce.getCd() != null)
				res = mce.getCd().isInBlockGroup(context);
			break;
		}
		return res;
	}
	
	/**
	 * No integer values are defined here; every ID gives 0.
	 */
	public int getInt(int id) {
		return 0;
	}
	
	/**
	 * The third text line uses ID 7; IDs without a case, such as 2 or 3, give null.
	 */
	public String getString(int id) {
		String res = null;
		switch(id) {
		case 0:
			res = CallTextManager.getInstance(context).getLine1Text(mce.getCd());
			break;
		case 1:
			res = CallTextManager.getInstance(context).getLine2Text(mce.getCd());
			break;
		case 7:
			res = CallTextManager.getInstance(context).getLine3Text(mce.getCd());
			break;
		case 5:
			res = CallTextManager.getInstance(context).getIgnoreButtonText();
			break;
		case 6:
			res = CallTextManager.getInstance(context).getCallbackButtonText();
			break;
		case 8:
			res = context.getString(R.string.featureMuteRinger);
			break;
		case 9:
			res = context.getString(R.string.featureUnmuteRinger);
			break;
		case 10:
			res = context.getString(R.string.featureTurnSpeakerOn);
			break;
		case 11:
			res = context.getString(R.string.featureTurnSpeakerOff);
			break;
		}
		return res;
	}
}

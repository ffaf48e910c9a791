/*
 * Supplies a theme with the current call's data by numeric ID: the contact bitmap, some flags and
 * the display and button texts. Text comes from CallTextManager or string resources, flags come
 * from the event, and the event can be replaced with setCallEventDetail as the call changes.
 */
package com.welvono.fsci.view.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.BitmapUtils;
import com.welvono.fsci.controller.service.CallTextManager;
import com.welvono.fsci.controller.service.ContactBitmapService;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.themekernel.DataSource;

public class ClassicCallDataProvider implements DataSource {
	private CallEventDetail cd;
	private Context context;
	
	public ClassicCallDataProvider(Context context, CallEventDetail cd) {
		this.context = context;
		this.cd = cd;
	}
	
	@Override
	public Bitmap getBitmap() {
		FsciLog.logInfo("getBitmap");
		// Each request fetches the contact bitmap again and stores it on the event before
		// rendering it for display.
		cd.setBitmap(ContactBitmapService.getUpdateBitmap(context, cd));
		return BitmapUtils.renderForDisplay(cd.getBitmap(), context);
	}
	
	/**
	 * IDs as DataProvider names them: 2 is unknown (the reject group), 3 is without photo (the
	 * block group), 4 is on speaker, 5 is muted. Each gives false when there is no event.
	 */
	public boolean getBoolean(int id) {
		boolean res = false;
		switch(id) {
		case 5:
			if (cd != null) res = cd.isMuted();
			break;
		case 4:
			if (cd != null) res = cd.isOnSpeaker();
			break;
		case 3:
			if (cd != null) res = cd.isInBlockGroup(context);
			break;
		case 2:
			if (cd != null) res = cd.isInRejectGroup(context);
			break;
		}
		return res;
	}
	
	/**
	 * No integer values are defined here; every ID gives -1.
	 */
	public int getInt(int id) {
		return -1;
	}
	
	/**
	 * IDs 0 to 2 are the three text lines for the event, 3 to 6 the button labels and 8 to 11 the
	 * feature labels; an ID without a case, such as 7, gives null.
	 */
	public String getString(int id) {
		String res = null;
		switch(id) {
		case 0:
			res = CallTextManager.getInstance(context).getLine1Text(cd);
			break;
		case 1:
			res = CallTextManager.getInstance(context).getLine2Text(cd);
			break;
		case 2:
			res = CallTextManager.getInstance(context).getLine3Text(cd);
			break;
		case 3:
			res = CallTextManager.getInstance(context).getAnswerButtonText();
			break;
		case 4:
			res = CallTextManager.getInstance(context).getCancelButtonText();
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

	public void setCallEventDetail(CallEventDetail cd) {
		this.cd = cd;
	}
	
}

/*
 * Supplies theme data for the missed call currently selected in a MissedCallEvent; each getter
 * calls getCurrentEvent when invoked, so results follow paging done elsewhere. Text keys 0, 1 and
 * 7 give the three lines and 5 and 6 the ignore and callback labels; keys 2 to 4 and any others
 * return null.
 */
package com.welvono.kernel.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.welvono.kernel.service.BitmapService;
import com.welvono.kernel.service.ContactService;
import com.welvono.kernel.service.MissedCallEvent;
import com.welvono.kernel.service.StringService;
import com.welvono.themekernel.DataProvider;

public class ClassicMissedCallDataProvider implements DataProvider {

    private Context context;
    private MissedCallEvent missedCallEvent;

    public ClassicMissedCallDataProvider(Context context, MissedCallEvent missedCallEvent) {
        this.context = context;
        this.missedCallEvent = missedCallEvent;
    }

    /**
     * Always 0; no integer values are exposed.
     */
    public int getInt(int index) {
        return 0;
    }

    @Override
    public Bitmap getBitmap() {
        ContactService cs = ContactService.getInstance();
        // The photo is stored on the current event before fitToScreen, so the next getBitmap for
        // the same event loads it again.
        missedCallEvent.getCurrentEvent().photo = cs.loadCallBitmap(context, missedCallEvent.getCurrentEvent());

        BitmapService bs = BitmapService.getInstance();
        return bs.fitToScreen(missedCallEvent.getCurrentEvent().photo, context);
    }

    @Override
    public String getString(int value) {
        switch (value) {
            case 0:
                StringService.init(context);
                return StringService.getLine1(missedCallEvent.getCurrentEvent());

            case 1:
                StringService.init(context);
                return StringService.getLine2(missedCallEvent.getCurrentEvent());

            case 7:
                StringService.init(context);
                return StringService.getLine3(missedCallEvent.getCurrentEvent());

            case 5:
                StringService.init(context);
                return StringService.getIgnoreButtonLabel();

            case 6:
                StringService.init(context);
                return StringService.getCallbackButtonLabel();
        }
        return null;
    }


    @Override
    public boolean getBoolean(int value) {

        // Keys 0 and 1 compare the current index with the count and with zero: index 0 of count 3
        // gives true for key 0 and false for key 1; key 2 is true only when a current event exists
        // and is answered.
        switch (value) {

            case 0:
                return missedCallEvent.getIndex() < missedCallEvent.getCount();

            case 1:
                return missedCallEvent.getIndex() > 0;

            case 2:
                return missedCallEvent != null && missedCallEvent.getCurrentEvent() != null && missedCallEvent.getCurrentEvent().isAnswered();

        }

        return false;
    }
}

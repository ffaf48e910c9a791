/*
 * Supplies the texts, photo and flags a theme asks for about one call event, keyed by small
 * integer codes. Each getString case initialises StringService with the context before reading;
 * keys 0 to 2 give the three text lines, 3 to 6 the button labels, and any other key returns null.
 */
package com.welvono.kernel.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.service.BitmapService;
import com.welvono.kernel.service.ContactService;
import com.welvono.kernel.service.StringService;
import com.welvono.themekernel.DataProvider;

public class ClassicCallDataProvider implements DataProvider {

    private Context context;
    private CallEvent callEvent;

    public ClassicCallDataProvider(Context context, CallEvent callEvent) {
        this.context = context;
        this.callEvent = callEvent;
    }

    /**
     * Fixed -1 for every index; no integer values are exposed.
     */
    public int getInt(int index) {
        return -1;
    }

    @Override
    public Bitmap getBitmap() {
        ContactService cs = ContactService.getInstance();
        // The loaded photo is written back onto the event before scaling, so the event keeps the
        // loaded bitmap while the caller gets the result of fitToScreen.
        callEvent.photo = cs.loadCallBitmap(context, callEvent);

        BitmapService bs = BitmapService.getInstance();
        return bs.fitToScreen(callEvent.photo, context);
    }

    @Override
    public String getString(int value) {
        switch (value) {
            case 0:
                StringService.init(context);
                return StringService.getLine1(callEvent);

            case 1:
                StringService.init(context);
                return StringService.getLine2(callEvent);

            case 2:
                StringService.init(context);
                return StringService.getLine3(callEvent);

            case 3:
                StringService.init(context);
                return StringService.getAnswerButtonLabel();

            case 4:
                StringService.init(context);
                return StringService.getCancelButtonLabel();

            case 5:
                StringService.init(context);
                return StringService.getIgnoreButtonLabel();

            case 6:
                StringService.init(context);
                return StringService.getCallbackButtonLabel();
        }
        return null;
    }

    /**
     * Replaces the event that every later getter reads.
     */
    public void setCallEventDetail(CallEvent callEvent) {
        this.callEvent = callEvent;
    }


    @Override
    public boolean getBoolean(int value) {

        // Only key 2 is answered, true when an event is set and marked answered; every other key
        // returns false.
        switch (value) {

            case 2:
                return callEvent != null && callEvent.isAnswered();

        }

        return false;
    }
}

/*
 * Offers five canned SMS replies for a call and sends the chosen one. getCurrentFeatures builds
 * features 0 to 4, whose text comes from preferences with string resources as fallback. action
 * maps the id back to the same text, texts it to the call's number with sent and delivery
 * broadcasts and shows a toast, then calls ActionManager action 4.
 */
package com.welvono.fsci.view.featurebar;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.receiver.SMSDeliveryReceiver;
import com.welvono.fsci.controller.receiver.SMSSentReceiver;
import com.welvono.fsci.controller.service.PreferenceService;
import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.CallEvent;
import com.welvono.fsci.model.Feature;
import com.welvono.themekernel.ActionManager;

import java.util.ArrayList;
import java.util.List;

public class CannedResponsesFeatureProvider implements FeatureProvider {
    private static final int ACTION_CUSTOM = 100;
    private static final int SMS_REQUEST_CODE = 0;

    private CallEvent cd;
    private ActionManager am;

    public CannedResponsesFeatureProvider(ActionManager am, CallEvent cd) {
        this.am = am;
        this.cd = cd;
    }

    @Override
    public List<Feature> getCurrentFeatures(Context context) {
        List<Feature> res = new ArrayList<Feature>();
        res.add(new Feature(getCannedResponse(context, 0), 0));
        res.add(new Feature(getCannedResponse(context, 1), 1));
        res.add(new Feature(getCannedResponse(context, 2), 2));
        res.add(new Feature(getCannedResponse(context, 3), 3));
        res.add(new Feature(getCannedResponse(context, 4), 4));
        return res;
    }

    /**
     * Ids 0 to 4 map to preference keys pStringCannedResponse1 to 5 with matching defaults, so id
     * 2 reads pStringCannedResponse3; any other id returns null.
     */
    private String getCannedResponse(Context context, int which) {
        String s = null;
        switch(which) {
            case 0:
                s = context.getString(R.string.cannedResponse1Default);
                return PreferenceService.getString(context, "pStringCannedResponse1", s);
            case 1:
                s = context.getString(R.string.cannedResponse2Default);
                return PreferenceService.getString(context, "pStringCannedResponse2", s);
            case 2:
                s = context.getString(R.string.cannedResponse3Default);
                return PreferenceService.getString(context, "pStringCannedResponse3", s);
            case 3:
                s = context.getString(R.string.cannedResponse4Default);
                return PreferenceService.getString(context, "pStringCannedResponse4", s);
            case 4:
                s = context.getString(R.string.cannedResponse5Default);
                return PreferenceService.getString(context, "pStringCannedResponse5", s);
        }
        return s;
    }

    @Override
    public void action(Context context, int which) {
        LOG.s();
        // getCurrentFeatures never offers 100, so this branch runs only when a caller passes it
        // directly; it skips sending and just calls action 4.
        if (which == ACTION_CUSTOM) {
            am.action(4);
        } else {
            String res = getCannedResponse(context, which);

            // An id outside 0 to 4 gives null text and a missing call event gives no number, so
            // either case skips sending but still reaches action 4.
            if (res != null && cd != null) {
                SmsManager sms = SmsManager.getDefault();

                try {
                    // Both intents use request code 0 but target different receivers, so they are
                    // separate PendingIntents, and FLAG_ONE_SHOT lets each be sent only once.
                    PendingIntent sentIntent = PendingIntent.getBroadcast(context, SMS_REQUEST_CODE, new Intent(context, SMSSentReceiver.class), PendingIntent.FLAG_ONE_SHOT);
                    PendingIntent deliveryIntent = PendingIntent.getBroadcast(context, SMS_REQUEST_CODE, new Intent(context, SMSDeliveryReceiver.class), PendingIntent.FLAG_ONE_SHOT);

                    sms.sendTextMessage(cd.getNumber(), null, res, sentIntent, deliveryIntent);
                    Toast.makeText(context, context.getString(R.string.cannedResponseSending) + " : " + res, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Toast.makeText(context, context.getString(R.string.cannedResponseSentKO), Toast.LENGTH_LONG).show();
                }
            }
            am.action(4);
        }
    }

}

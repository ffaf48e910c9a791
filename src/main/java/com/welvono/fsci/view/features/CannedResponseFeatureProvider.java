/*
 * Offers five user-editable text replies for a call and sends the chosen one by SMS to the call's
 * number. getFeatures builds one Feature per reply, using its index as the action code.
 * performAction maps that code back to the text through getCannedResponse before sending. Both
 * branches of performAction end by calling actionHandler.action(4).
 */
package com.welvono.fsci.view.features;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.receiver.SMSDeliveryReceiver;
import com.welvono.fsci.controller.receiver.SMSSentReceiver;
import com.welvono.fsci.controller.service.Settings2;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.Feature;
import com.welvono.themekernel.ActionHandler;

import java.util.ArrayList;
import java.util.List;

public class CannedResponseFeatureProvider implements FeatureProvider2 {
    private ActionHandler actionHandler;
    private CallEventDetail model;

    public CannedResponseFeatureProvider(ActionHandler actionHandler, CallEventDetail model) {
        this.actionHandler = actionHandler;
        this.model = model;
    }

    /**
     * Indexes 0 to 4 read the settings pStringCannedResponse1 to 5, each falling back to its
     * resource default. Any other index returns null, which performAction treats as no message.
     */
    private String getCannedResponse(Context context, int index) {

        String cannedResponse = null;

        switch (index) {
            case 0:
                cannedResponse = Settings2.getString(context, "pStringCannedResponse1", context.getString(R.string.cannedResponse1Default));
                break;
            case 1:
                cannedResponse = Settings2.getString(context, "pStringCannedResponse2", context.getString(R.string.cannedResponse2Default));
                break;
            case 2:
                cannedResponse = Settings2.getString(context, "pStringCannedResponse3", context.getString(R.string.cannedResponse3Default));
                break;
            case 3:
                cannedResponse = Settings2.getString(context, "pStringCannedResponse4", context.getString(R.string.cannedResponse4Default));
                break;
            case 4:
                cannedResponse = Settings2.getString(context, "pStringCannedResponse5", context.getString(R.string.cannedResponse5Default));
                break;
        }

        return cannedResponse;
    }

    @Override
    public List getFeatures(Context context) {
        List features = new ArrayList();

        features.add(new Feature(getCannedResponse(context, 0), 0));
        features.add(new Feature(getCannedResponse(context, 1), 1));
        features.add(new Feature(getCannedResponse(context, 2), 2));
        features.add(new Feature(getCannedResponse(context, 3), 3));
        features.add(new Feature(getCannedResponse(context, 4), 4));

        return features;
    }

    @Override
    public void performAction(Context context, int action) {

        FsciLog.logCaller();

        // Action 100 sends nothing and only notifies the handler.
        if (action == 100) {
            actionHandler.action(4);
        } else {
            String message = getCannedResponse(context, action);
            // When the index has no reply or there is no call model, nothing is sent, but the
            // handler below is still called.
            if (message != null) {
                if (model != null) {
                    SmsManager sms = SmsManager.getDefault();
                    try {
                        // Both PendingIntents use request code 0 and FLAG_ONE_SHOT. The system
                        // fires them toward the sent and delivery receivers when the SMS is sent
                        // and when a delivery report arrives.
                        PendingIntent pendingIntentSent = PendingIntent.getBroadcast(context, 0, new Intent(context, SMSSentReceiver.class),
                                PendingIntent.FLAG_ONE_SHOT);
                        PendingIntent pendingIntentDelivered = PendingIntent.getBroadcast(context, 0, new Intent(context,
                                SMSDeliveryReceiver.class), PendingIntent.FLAG_ONE_SHOT);
                        // A null service-center address uses the default one. An empty destination
                        // or text makes this throw, which leads to the failure toast.
                        sms.sendTextMessage(model.getNumber(), null, message, pendingIntentSent, pendingIntentDelivered);

                        // This toast reports that the message was handed over, not whether it was
                        // actually sent; the receivers get that outcome later.
                        Toast.makeText(context, context.getString(R.string.cannedResponseSending) + " : " + message, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.cannedResponseSentKO), Toast.LENGTH_LONG).show();
                    }
                }
            }

            actionHandler.action(4);
        }
    }
}

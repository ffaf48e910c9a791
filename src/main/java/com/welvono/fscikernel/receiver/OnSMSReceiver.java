/*
 * Turns an incoming SMS broadcast into a call-screen display. When the incoming-SMS and
 * run-on-startup preferences are on (both default to true) and the action is SMS_RECEIVED, it
 * decodes the PDUs from the intent extras and joins the message bodies. It then passes the sender
 * and the text to FSCIService.showCallScreenWithSms. When a message was shown, a
 * KeepAliveSmsThread is started for this receiver, and errors are logged and swallowed.
 */
package com.welvono.fscikernel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.gsm.SmsMessage;

import com.welvono.fscikernel.service.FSCIService;
import com.welvono.kernel.tools.Log;

public class OnSMSReceiver extends BroadcastReceiver {

    /**
     * Decodes each raw PDU in the extras' "pdus" array into an SmsMessage. On any failure (no
     * extras, no "pdus" key, wrong types) it logs the error and returns what was built so far.
     * That is null if the array was never allocated, or an array with trailing null entries if a
     * later PDU failed.
     */
    private static SmsMessage[] getMessagesFromIntent(Intent intent) {
        Bundle bdl = intent.getExtras();
        Object pdus[];
        SmsMessage msgs[] = null;

        try {
            pdus = (Object[]) bdl.get("pdus");
            int nbrOfpdus = pdus.length;
            msgs = new SmsMessage[nbrOfpdus];
            for (int i = 0; i < nbrOfpdus; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }
        } catch (Exception e) {
            Log.error("fail", e);
        }

        return msgs;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.init(context);
        Log.info("onSMSReceiver");
        // On recuper le flag indiquant si l'utilisateur veut des SMS ou non
        boolean keepAlive = false;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        if (settings.getBoolean("pIncomingSMS", true)) {
            if (settings.getBoolean("pRunOnStartup", true)) {

                try {
                    SmsMessage sms = null;
                    StringBuilder body = new StringBuilder();

                    // A null action throws here, and the catch below logs it.
                    if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                        Bundle bundle = intent.getExtras();     //---get the SMS message passed in---
                        SmsMessage[] msgs = null;
                        if (bundle != null) {
                            //---retrieve the SMS message received---
                            msgs = getMessagesFromIntent(intent);
                            // The bodies of all parts are joined in order; the address comes from
                            // the last PDU. A null array from
                            // the helper throws here and is caught below.
                            for (int i = 0; i < msgs.length; i++) {
                                sms = msgs[i];
                                if (sms != null && sms.getMessageBody() != null) body.append(sms.getMessageBody());
                            }
                        }
                    }

                    // If every part was null, sms is still null and nothing is shown. If the
                    // joined body is empty, the last message's own body is used, which may itself
                    // be null.
                    if (sms != null) {
                        FSCIService.getInstance(context.getApplicationContext()).showCallScreenWithSms(sms.getOriginatingAddress(), false, body.length() > 0 ? body.toString() : sms.getMessageBody(), false, null);
                        keepAlive = true;
                    }

                    if (keepAlive) {
                        Log.info("Maintient en vie le onReceive OnCallReceiver");
                        KeepAliveSmsThread kat = new KeepAliveSmsThread(this);
                        kat.start();
                    }
                } catch (Exception e) {
                    Log.error("Erreur sur reception SMS", e);
                }
            }
        }
    }
}

/*
 * Builds the list of actions offered on a caller view from the call's state and feature
 * preferences, each enabled by default. Entries are added in a fixed order: mute ringer, speaker
 * toggle, canned responses, read aloud, close. The instance is created once by getInstance and
 * holds no state.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvono.fsci.R;
import com.welvono.fsci.model.CallEvent;
import com.welvono.fsci.model.Feature;
import com.welvono.fsci.model.MissedCall;

import java.util.ArrayList;
import java.util.List;

public class FeatureService {
    private static FeatureService mInstance = null;

    public static FeatureService getInstance() {
        if (mInstance == null)
            mInstance = new FeatureService();
        return mInstance;
    }

    private FeatureService() {
    }

    public List<Feature> getFeaturesForCallEventDetail(Context mContext, CallEvent cd) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        List<Feature> res = new ArrayList<Feature>();
        // Mute is offered only for an incoming, unanswered call whose ringer is not yet muted.
        if (cd.isIncomingCall() && !cd.isAnswered()) {
            if (sp.getBoolean("pFeatureMuteRinger", true)
                    && !cd.isMuted()) {
                res.add(new Feature(mContext
                        .getString(R.string.featureMuteRinger),
                        25));
            }
        }
        // Outgoing and answered incoming calls get one speaker entry, turn-off when already on
        // speaker and turn-on otherwise.
        if(cd.isOutgoing() || (cd.isIncomingCall() && cd.isAnswered())
                ){
            if (sp.getBoolean("pFeatureSpeaker", true)) {
                if(cd.isOnSpeaker()) {
                    res.add(new Feature(mContext
                            .getString(R.string.featureTurnSpeakerOff),
                            6));
                }
                else {
                    res.add(new Feature(mContext
                        .getString(R.string.featureTurnSpeakerOn),
                        5));
                }
            }
        }
        if (cd.isIncomingCall() && !cd.isAnswered()) {
            if (sp.getBoolean("pFeatureCannedResponses", true)) {
                res.add(new Feature(mContext
                        .getString(R.string.featureCannedResponses),
                        29, false));
            }
        }
        // Read aloud is left out only for an answered incoming call. With default preferences an
        // unanswered, unmuted incoming call gets mute, canned responses, read and close, while an
        // answered one gets the speaker toggle and close.
        if (!cd.isIncomingCall() || !cd.isAnswered()) {
            if (sp.getBoolean("pFeatureReadTTS", true)) {
                res.add(new Feature(
                        mContext.getString(R.string.featureRead),
                        24));
            }
        }
        if (sp.getBoolean("pFeatureClose", true)) {
            res.add(new Feature(mContext
                    .getString(R.string.featureClose),
                    0));
        }

        return res;
    }


    public List<Feature> getFeaturesForMissedCall(Context mContext, MissedCall missedCall) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        List<Feature> res = new ArrayList<Feature>();
        // Missed calls get at most two entries, read aloud and close.
        if (sp.getBoolean("pFeatureReadTTS", true)) {
            res.add(new Feature(
                    mContext.getString(R.string.featureRead),
                    24));
        }
        if (sp.getBoolean("pFeatureClose", true)) {
            res.add(new Feature(mContext
                    .getString(R.string.featureClose),
                    0));
        }

        return res;
    }
}

/*
 * Builds the ordered list of actions offered for a call, each a label from string resources paired
 * with a numeric code. One overload serves missed calls and another serves a live call event. For
 * a live call, the direction and the answered, muted and speaker state decide which entries
 * appear. Each entry can also be turned off by its own boolean preference, and all of them default
 * to true.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvono.fsci.R;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.Feature;
import com.welvono.fsci.model.MissedCall;

import java.util.ArrayList;
import java.util.List;

public class FeatureManager {
	/**
	 * Created lazily by getInstance and then reused.
	 */
	private static FeatureManager instance = null;

	private FeatureManager() {
	}

	public static FeatureManager getInstance() {
		if (instance == null) {
			instance = new FeatureManager();
		}
		return instance;
	}

	public List getFeatures(Context context, MissedCall missedCall) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);

		List<Feature> features = new ArrayList<Feature>();

		// A missed call can only get the read and close entries, in that order.
		if (options.getBoolean("pFeatureReadTTS", true))
			features.add(new Feature(context.getString(R.string.featureRead), 24));
		if (options.getBoolean("pFeatureClose", true))
			features.add(new Feature(context.getString(R.string.featureClose), 0));

		return features;
	}

	public List getFeatures(Context context, CallEventDetail callEventDetail) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);

		List<Feature> features = new ArrayList<Feature>();

		// Ringer can only be muted for unanswered incoming calls
		if (callEventDetail.isIncomingCall() && !callEventDetail.isAnswered() && options.getBoolean("pFeatureMuteRinger", true)) {
			if (!callEventDetail.isMuted())
				features.add(new Feature(context.getString(R.string.featureMuteRinger), 25));
		}

		// Speaker toggling applies to outgoing calls and to answered incoming calls. The label
		// offered is the opposite of the current speaker state.
		if ((callEventDetail.isOutgoing() || (callEventDetail.isIncomingCall() && callEventDetail.isAnswered())) && options.getBoolean("pFeatureSpeaker", true)) {
			if (callEventDetail.isOnSpeaker())
				features.add(new Feature(context.getString(R.string.featureTurnSpeakerOff), 6));
			else
				features.add(new Feature(context.getString(R.string.featureTurnSpeakerOn), 5));
		}

		// No canned responses for already answered incoming calls
		if (callEventDetail.isIncomingCall() && !callEventDetail.isAnswered() && options.getBoolean("pFeatureCannedResponses", true)) {
			// Uses the three-argument Feature constructor with false, unlike the other entries.
			features.add(new Feature(context.getString(R.string.featureCannedResponses), 29, false));
		}

		// No TTS for already answered incoming calls
		if ((!callEventDetail.isIncomingCall() || !callEventDetail.isAnswered()) && options.getBoolean("pFeatureReadTTS", true))
			features.add(new Feature(context.getString(R.string.featureRead), 24));
		// Example with default preferences: an answered incoming call with the speaker off yields
		// speaker-on and then close, because mute, canned responses and read all require an
		// unanswered call.
		if (options.getBoolean("pFeatureClose", true))
			features.add(new Feature(context.getString(R.string.featureClose), 0));

		return features;
	}

}

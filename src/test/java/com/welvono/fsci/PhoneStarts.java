package com.welvono.fsci;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The phone's activity starts. Robolectric notes a start before the framework's part of it runs;
 * a start that throws is taken back here, so it shows neither as started nor as waiting for a
 * result. Registered in src/test/resources/robolectric.properties.
 */
@Implements(Instrumentation.class)
public class PhoneStarts extends ShadowInstrumentation {
	@Implementation
	@Override
	protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
		Intent last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		try {
			return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
		} catch (RuntimeException e) {
			if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != last) {
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (target != null) {
					shadowOf(target).getNextStartedActivityForResult();
				}
			}
			throw e;
		}
	}
}

/*
 * Stand-in for the Play licensing library (a licence service, not rebuilt here): a licence check
 * that always answers "don't allow".
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow();
	}
}

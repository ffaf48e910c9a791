/*
 * Stand-in for the Play licensing library (a licence service, not rebuilt here): the callback that
 * receives the licence check's answer.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow();

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);

	enum ApplicationErrorCode {
		CHECK_IN_PROGRESS
	}
}

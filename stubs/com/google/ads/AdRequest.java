/*
 * Stand-in for the legacy AdMob SDK (an ad service, not rebuilt here): a request that no server answers.
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}

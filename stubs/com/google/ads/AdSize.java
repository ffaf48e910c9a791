/*
 * Stand-in for the legacy AdMob SDK (an ad service, not rebuilt here): the banner sizes the code names.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();
}

/*
 * Stand-in for the legacy AdMob SDK (an ad service, not rebuilt here): an ad that never loads.
 */
package com.google.ads;

public interface Ad {
}

/*
 * Stand-in for the Play licensing library (a licence service, not rebuilt here): the policy a
 * licence check is made with.
 */
package com.android.vending.licensing;

public interface Policy {
}

/*
 * Stand-in for the Play licensing library (a licence service, not rebuilt here): the policy that
 * trusts only the server's answer.
 */
package com.android.vending.licensing;

public class StrictPolicy implements Policy {
}

/*
 * Declares an empty public class in this package with no members.
 */
package com.welvono.facebook;

public class FacebookMessage {
}

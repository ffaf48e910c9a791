/*
 * Declares an empty interface in this package with no members.
 */
package com.welvono.facebook;

public interface FacebookListener {
}

/*
 * Empty interface declaring no methods, so any class can implement it without members.
 */
package com.welvono.themekernel;

public interface OrientationListener
{
}

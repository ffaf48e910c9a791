/*
 * Empty interface; SessionEvents keeps instances of it as authentication listeners.
 */
package com.welvono.kernel.facebook.ui;

public interface SessionEvents$AuthListener {
}

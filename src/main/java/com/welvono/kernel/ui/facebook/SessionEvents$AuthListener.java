/*
 * Declares no methods; serves only as a type for authentication listeners.
 */
package com.welvono.kernel.ui.facebook;

public interface SessionEvents$AuthListener
{
}

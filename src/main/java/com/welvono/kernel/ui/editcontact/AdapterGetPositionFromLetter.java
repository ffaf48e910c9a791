/*
 * Declares a lookup from one character of a string to a list position.
 */
package com.welvono.kernel.ui.editcontact;

public abstract interface AdapterGetPositionFromLetter
{
	public abstract int getPositionForLetter(String text,
			int charIndex);
}

/*
 * Gives the list position to scroll to for the letter at an index in the given alphabet string;
 * SidebarTouchListener feeds the result to setSelectionFromTop.
 */
package com.welvono.fsci.view.list;

public interface PositionResolver {
	public int positionForSection(String letters, int position);
}

/*
 * Orders FriendMatch objects by descending score, with equal scores comparing as 0. Both arguments
 * are cast, so any other type throws ClassCastException.
 */
package com.welvono.fsci.view.facebook;

import java.util.Comparator;

class FriendComparator implements Comparator {

	public int compareByScore(FriendMatch friend1, FriendMatch friend2) {
		int returnVal = 0;

		if (friend1.getScore() > friend2.getScore()) {
			// A higher score returns -1, so it sorts ahead.
			returnVal = -1;
		} else if (friend1.getScore() < friend2.getScore()) {
			returnVal = 1;
		}

		return returnVal;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByScore((FriendMatch) arg0, (FriendMatch) arg1);
	}
	
}

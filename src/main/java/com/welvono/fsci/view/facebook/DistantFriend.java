/*
 * Pairs an FBFriend with an integer distance, exposing the friend's uid and name alongside that
 * distance.
 */
package com.welvono.fsci.view.facebook;

import com.welvono.fsci.model.facebook.FBFriend;

class DistantFriend {
	private FBFriend ff;
	private int dist;

	public DistantFriend (int dist, FBFriend ff) {
		this.dist = dist;
		this.ff = ff;
	}

	public String getUid () {
		return ff.getUid();
	}

	public String getName () {
		return ff.getName();
	}

	public int getDist () {
		return dist;
	}
}

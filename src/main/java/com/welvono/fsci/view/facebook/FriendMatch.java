package com.welvono.fsci.view.facebook;

import com.welvono.fsci.model.a.FBFriend2;

/**
 * Pairs a friend with its name-match score. Score 0 marks the linked friend that
 * getSelectedClosestFriends puts on top.
 */
class FriendMatch {
	private int score;
	private FBFriend2 friend;
	
	public FriendMatch(int score, FBFriend2 friend) {
		this.score = score;
		this.friend = friend;
	}
	
	public String getFbUid() {
		return this.friend.getUid();
	}
	
	public String getName() {
		return this.friend.getName();
	}
	
	public int getScore() {
		return this.score;
	}
	
}

/*
 * Holds a URL with a long time value and a mustUpdate flag. Two instances are equal only when all
 * three fields match.
 */
package com.welvono.fsci.controller.service.facebook2;

import lombok.Data;

@Data 
public class UrlTime{
	private long time;
	private String url;
	private boolean mustUpdate;

	public String getUrl() {
		return url;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMustUpdate(boolean mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

	public boolean canEqual(Object o) {
		return o instanceof UrlTime;
	}

	public long getTime() {
		return time;
	}

	public boolean isMustUpdate() {
		return mustUpdate;
	}

	public boolean equals(Object o) {
		if(o == this) return true;
		if(!(o instanceof UrlTime)) return false;
		UrlTime other = (UrlTime) o;
		// Asking the other object's canEqual keeps equality symmetric when a subclass narrows it.
		if(!other.canEqual(this)) return false;
		Object this$url = getUrl();
		Object other$url = other.getUrl();
		if(this$url == null ? other$url != null : !this$url.equals(other$url)) return false;
		if(getTime() != other.getTime()) return false;
		if(isMustUpdate() != other.isMustUpdate()) return false;
		return true;
	}

	public int hashCode() {
		int PRIME = 31;
		int result = 1;
		Object $url = getUrl();
		result = result * PRIME + ($url == null ? 0 : $url.hashCode());
		long $time = getTime();
		// The long is folded by XOR of its high and low halves. Example: url null, time 5,
		// mustUpdate false gives 31, then 966, then 966*31+1237 = 31183.
		result = result * PRIME + (int) ($time >>> 32 ^ $time);
		result = result * PRIME + (isMustUpdate() ? 1231 : 1237);
		return result;
	}

	public String toString() {
		return "UrlTime(url=" + getUrl() + ", time=" + getTime() + ", mustUpdate=" + isMustUpdate() + ")";
	}
}

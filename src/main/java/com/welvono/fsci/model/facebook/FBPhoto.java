/*
 * Holds a photo's small and big image source strings, with Lombok-generated accessors and
 * equality.
 */
package com.welvono.fsci.model.facebook;

import lombok.Data;

@Data
public class FBPhoto {
	private String srcSmall;
	private String srcBig;
	
	public FBPhoto(String src_small, String src_big) {
		this.srcSmall = src_small;
		this.srcBig = src_big;
	}
}

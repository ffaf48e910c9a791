/*
 * Holds the small and big source strings of one photo; the constructor takes the small one first.
 */
package com.welvono.fsci.model.a;

import lombok.Data;

@Data
public class FBPhoto2 {
	private String srcSmall;
	private String srcBig;

	public FBPhoto2(String srcSmall, String srcBig) {
		this.srcSmall = srcSmall;
		this.srcBig = srcBig;
	}

	@Override
	public String toString() {
		return "FBPhoto(srcSmall=" + getSrcSmall() + ", srcBig=" + getSrcBig() + ")";
	}

}

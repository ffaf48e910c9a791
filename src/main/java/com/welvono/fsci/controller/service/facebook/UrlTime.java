/*
 * Holds a picture URL, its remote update time and whether it needs downloading; Lombok @Data
 * generates the accessors.
 */
package com.welvono.fsci.controller.service.facebook;

import lombok.Data;

@Data
public class UrlTime {
	private String url;
	private long time;
	private boolean mustUpdate;
}

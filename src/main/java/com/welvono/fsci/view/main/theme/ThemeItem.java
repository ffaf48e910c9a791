/*
 * Holds the four display strings of a theme row; Lombok's @Data generates getters, setters,
 * equals, hashCode and toString for them.
 */
package com.welvono.fsci.view.main.theme;

import lombok.Data;

@Data
public class ThemeItem {
	private String label;
	private String iconUrl;
	private String sublabel;
	private String packageName;
	
	public ThemeItem(String label, String iconUrl, String sublabel, String packageName) {
		super();
		this.label = label;
		this.iconUrl = iconUrl;
		this.sublabel = sublabel;
		this.setPackageName(packageName);
	}
}

/*
 * Identifies a theme by package and class name, with separate package and class names for its
 * settings. Lombok generates the accessors.
 */
package com.welvono.fsci.model;

import lombok.Data;

@Data
public class ThemeInfo {
	private String className;
	private String packageName;
	private String settingsClassName;
	private String settingsPackageName;

	public ThemeInfo() {
	}

	/**
	 * Takes the package name first, then the class name. The settings fields stay null.
	 */
	public ThemeInfo(String pname, String cname) {
		setPackageName(pname);
		setClassName(cname);
	}
}

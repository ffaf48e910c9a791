/*
 * Names a theme by package and class, plus the package and class of its settings object; Lombok's
 * @Data supplies the accessors, equals and hashCode.
 */
package com.welvono.fsci.model;

import lombok.Data;

@Data
public class ThemeInfo2 {

	private String className;
	private String packageName;

	/** Settings object **/
	private String settingsClassName;
	private String settingsPackageName;

	public ThemeInfo2() {
	}

	/**
	 * Leaves both settings fields null.
	 */
	public ThemeInfo2(String packageName, String className) {
		setPackageName(packageName);
		setClassName(className);
	}

	@Override
	public String toString() {
		return "ThemeInfo(className=" + getClassName() + ", packageName=" + getPackageName() + ", settingsClassName="
				+ getSettingsClassName() + ", settingsPackageName=" + getSettingsPackageName() + ")";
	}
}

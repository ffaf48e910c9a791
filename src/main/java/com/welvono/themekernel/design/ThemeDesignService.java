/*
 * A final class with a private constructor and a static instance field.
 */
package com.welvono.themekernel.design;

public final class ThemeDesignService {

	private static ThemeDesignService instance = null;
	
	
	private ThemeDesignService() {
		
	}
	
}

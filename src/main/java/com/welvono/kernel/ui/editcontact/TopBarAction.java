/*
 * Callback type whose only method, execute, takes and returns nothing.
 */
package com.welvono.kernel.ui.editcontact;

public interface TopBarAction {
	
	public void execute();

}

/*
 * Callback given to TopBar.setAction; EditContactActivity answers it by showing its search bar.
 */
package com.welvono.fscikernel.ui.editcontact;

public interface TopBarAction {
	public void onSearchClicked();
}

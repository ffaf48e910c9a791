package com.welvono.themekernel.generic;

import android.view.View;

import com.welvono.themekernel.view.featurebar.Actions;

/**
 * Menu button of a generic theme service's screen: asks the host for the feature menu.
 */
final class MenuClickListener implements View.OnClickListener {
	private final GenericThemeService service;

	MenuClickListener(GenericThemeService service) {
		this.service = service;
	}

	public void onClick(View v) {
		service.handleAction(Actions.ACTION_OPEN_MENU);
	}
}

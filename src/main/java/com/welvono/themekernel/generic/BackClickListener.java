package com.welvono.themekernel.generic;

import android.view.View;

import com.welvono.themekernel.ActionManager;

/**
 * Back button of a generic theme service's screen: closes it (ACTION_CLOSE).
 */
final class BackClickListener implements View.OnClickListener {
	private final GenericThemeService service;

	BackClickListener(GenericThemeService service) {
		this.service = service;
	}

	public void onClick(View v) {
		service.handleAction(ActionManager.ACTION_CLOSE);
	}
}

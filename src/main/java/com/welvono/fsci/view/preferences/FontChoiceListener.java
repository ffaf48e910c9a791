/*
 * Handles a pick in the font dialog from PreferencesDesign.onSelectFont; item positions must match
 * that dialog's item order.
 */
package com.welvono.fsci.view.preferences;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.welvono.fsci.controller.service.Settings2;

class FontChoiceListener implements OnClickListener {
	final PreferencesDesign design;
	
	
	FontChoiceListener(final PreferencesDesign design) {
		this.design = design;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int item) {
		// Positions 0 and 1 store a fixed font token; position 2 opens the file picker instead.
		switch(item) {
			case 0: Settings2.setDesignFont(design, "@FONT_DEVICE"); break;
			case 1: Settings2.setDesignFont(design, "@FONT_ROBOTO"); break;
			case 2: design.startPickCustomFont(); break;
		}
	}
}

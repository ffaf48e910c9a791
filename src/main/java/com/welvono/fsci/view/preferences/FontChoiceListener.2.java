/*
 * Turns a tap in the font dialog into an action. Positions 0 and 1 store a fixed font token in the
 * design settings through Settings2, and position 2 hands control to PreferencesDesign to pick a
 * custom font.
 */
package com.welvono.fsci.view.preferences;

import android.content.DialogInterface;

import com.welvono.fsci.controller.service.Settings2;

class FontChoiceListener implements android.content.DialogInterface.OnClickListener {
	final PreferencesDesign	design;
	
	FontChoiceListener(PreferencesDesign design) {
		this.design = design;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other index matches no case and does nothing.
		switch (which) {
		case 0:
			Settings2.setDesignFont(design, "@FONT_DEVICE");
			break;
			
		case 1:
			Settings2.setDesignFont(design, "@FONT_ROBOTO");
			break;
			
		case 2:
			design.startPickCustomFont();
			break;
		}
	}
}

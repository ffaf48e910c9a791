package com.welvono.fsci.view.contactlist;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Highlights the letter under the finger, shows it in the preview and jumps the list to that
 * letter's section.
 */
class FastForwardTouchListener implements View.OnTouchListener {
	final FastForwardView view;
	final String alphabet;

	FastForwardTouchListener(FastForwardView view, String alphabet) {
		this.view = view;
		this.alphabet = alphabet;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			view.previewTextView.setVisibility(View.VISIBLE);
			// Child i of the bar shows character i of the alphabet.
			for (int i = 0; i < view.getChildCount(); i++) {
				TextView letter = (TextView) view.getChildAt(i);
				if (event.getY() >= letter.getTop() && event.getY() <= letter.getTop() + letter.getHeight()) {
					letter.setTextColor(0xFF0099CC);
					view.previewTextView.setText(letter.getText());
					view.listView.setSelectionFromTop(view.sectionIndex.positionForSection(alphabet, i), 0);
				} else {
					letter.setTextColor(0xFFFFFFFF);
				}
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = 0; i < view.getChildCount(); i++) {
				((TextView) view.getChildAt(i)).setTextColor(0xFFFFFFFF);
			}
			view.previewTextView.setVisibility(View.GONE);
		}
		return true;
	}
}

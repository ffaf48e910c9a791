/*
 * Handles the text editor's cancel button by setting RESULT_CANCELED with no data and closing the
 * editor, so the caller receives no edited lines.
 */
package com.welvono.fsci.view.preferences;

import android.app.Activity;
import android.view.View;

class CancelTextListener implements View.OnClickListener {
    final ScreenTextEditor editor;

    CancelTextListener(ScreenTextEditor editor) {
	this.editor = editor;
    }

    @Override
    public void onClick(View v) {
	editor.setResult(Activity.RESULT_CANCELED );
	editor.finish();
    }

}

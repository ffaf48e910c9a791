/*
 * Cancels the text editor by setting RESULT_CANCELED with no data, so the caller gets no lines,
 * and then closing it.
 */
package com.welvono.fsci.view.preferences;

import android.app.Activity;
import android.view.View;

class ScreenTextEditorCancelListener implements View.OnClickListener {
    final ScreenTextEditor editor;

    ScreenTextEditorCancelListener(ScreenTextEditor editor) {
	this.editor = editor;
    }

    @Override
    public void onClick(View v) {
	editor.setResult(Activity.RESULT_CANCELED );
	editor.finish();
    }

}

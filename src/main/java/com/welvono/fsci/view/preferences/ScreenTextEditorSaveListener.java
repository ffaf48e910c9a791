/*
 * Saves the editor's three fields as L1, L2 and L3 extras on a result intent with RESULT_OK. It
 * then closes the editor so the launching activity receives them in onActivityResult.
 */
package com.welvono.fsci.view.preferences;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ScreenTextEditorSaveListener implements View.OnClickListener {
    final ScreenTextEditor editor;

    ScreenTextEditorSaveListener(ScreenTextEditor editor) {
	this.editor = editor;
    }

    @Override
    public void onClick(View v) {
	Intent intent = new Intent();
	intent.putExtra("L1",  editor.line1.getText().toString());
	intent.putExtra("L2",  editor.line2.getText().toString());
	intent.putExtra("L3",  editor.line3.getText().toString());
	editor.setResult( Activity.RESULT_OK, intent );
	editor.finish();
    }

}

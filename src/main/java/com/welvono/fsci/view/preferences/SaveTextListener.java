/*
 * Handles the editor's save button. It copies the three fields into L1 to L3 extras, the same keys
 * the editor was opened with, returns them with RESULT_OK and closes the editor.
 */
package com.welvono.fsci.view.preferences;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SaveTextListener implements View.OnClickListener {
    final ScreenTextEditor editor;

    SaveTextListener(ScreenTextEditor editor) {
	this.editor = editor;
    }

    @Override
    public void onClick(View v) {
	Intent intent = new Intent();
	intent.putExtra("L1", editor.line1.getText().toString());
	intent.putExtra("L2", editor.line2.getText().toString());
	intent.putExtra("L3", editor.line3.getText().toString());
	editor.setResult(Activity.RESULT_OK, intent);
	editor.finish();
    }

}

/*
 * Editing screen for three lines of text. It reads TITLE and L1 to L3 from the launching intent's
 * extras and shows the lines in three text views. It hands OK and Cancel to ConfirmClickListener
 * and CancelClickListener, each built with this activity. The line views are package-visible
 * fields, so other classes in this package can read them.
 */
package com.welvono.kernel.ui.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class ScreenTextEditor extends Activity {

	TextView line1View;
	TextView line2View;
	TextView line3View;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.preference_string_editor);

		Bundle bundle = getIntent().getExtras();

		setTitle(bundle.getString("TITLE"));
		
		line1View = (TextView) findViewById(R.id.line1View);
		line1View.setText(bundle.getString("L1"));
		line2View = (TextView) findViewById(R.id.line2View);
		line2View.setText(bundle.getString("L2"));
		line3View = (TextView) findViewById(R.id.line3View);
		line3View.setText(bundle.getString("L3"));

		Button okButton = (Button) findViewById(R.id.validateButton);
		okButton.setOnClickListener(new ConfirmClickListener(this));

		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new CancelClickListener(this));

	}
}

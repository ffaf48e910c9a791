/*
 * Shows the missing-add-on screen and wires its image button to AviaryClickListener, which opens
 * the store page and closes this activity.
 */
package com.welvono.fsci.view.crop;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import com.welvono.fsci.R;

public class MissingAviaryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.missing_aviary_layout);
		final ImageButton playStore = (ImageButton)findViewById(R.id.imageButton);
		playStore.setOnClickListener(new AviaryClickListener(this));
	}

}

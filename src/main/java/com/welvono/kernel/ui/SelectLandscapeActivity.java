package com.welvono.kernel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvono.kernel.R;

/**
 * Screen with four buttons. The "isSettings" extra switches the first two buttons between settings
 * and startup behaviour.
 */
public class SelectLandscapeActivity extends Activity {
	private boolean settingsMode;

	private View.OnClickListener settingsOkListener = new SettingsOkListener(
			this);

	private View.OnClickListener continueListener = new ContinueListener(this);

	private View.OnClickListener cancelListener = new CancelListener(this);

	private View.OnClickListener thirdButtonListener = new ThirdButtonListener(this);

	private View.OnClickListener fourthButtonListener = new FourthButtonListener(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_landscape);
		setTitle(this.getResources().getString(R.string.select_portrait_title));

		this.settingsMode = false;

		final Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			if (extras.getBoolean("isSettings"))
				this.settingsMode = true;
		}

		final Button firstButton = (Button) this.findViewById(R.id.sel_button1);
		final Button secondButton = (Button) this
				.findViewById(R.id.sel_button2);

		// In settings mode the first button confirms and the second is hidden; otherwise they
		// continue and cancel.
		if (this.settingsMode) {

			firstButton.setText(this.getResources().getString(
					R.string.settings_ok_button));

			firstButton.setOnClickListener(this.settingsOkListener);
			secondButton.setVisibility(View.GONE);

		} else {

			firstButton.setOnClickListener(this.continueListener);
			secondButton.setOnClickListener(this.cancelListener);
		}

		// The third and fourth buttons behave the same in both modes.
		final Button thirdButton = (Button) this.findViewById(R.id.sel_button3);
		thirdButton.setOnClickListener(this.thirdButtonListener);
		final Button fourthButton = (Button) this
				.findViewById(R.id.sel_button4);
		fourthButton.setOnClickListener(this.fourthButtonListener);

	}

}

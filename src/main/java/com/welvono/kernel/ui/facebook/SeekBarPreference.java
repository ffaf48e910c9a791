/*
 * Preference that edits an integer through a dialog holding a message, a large value label and a
 * SeekBar. Its settings come from android-namespace XML attributes, and every move of the bar
 * persists the new value at once when persistence is on, so closing the dialog just reloads that
 * stored value. The summary is the XML summary used as a format pattern for the current value.
 */
package com.welvono.kernel.ui.facebook;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private Context context;

	private SeekBar seekBar;
	private TextView valueView;
	private TextView titleView;

	private String dialogMessage;
	private String summaryFormat;

	private String label;

	private int defaultValue;
	private int maxValue;
	private int value = 0;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs is attribute set
	 */
	public SeekBarPreference(Context context,AttributeSet attrs) {
		super(context,attrs); 
		this.context = context;

		// Reads dialogMessage, text as a suffix label, defaultValue (0 if absent) and max (100 if
		// absent) from the android namespace.
		dialogMessage = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage");
		label = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
			
		// The preference must declare a summary, used as a String.format pattern: "%d ms" with
		// value 40 shows "40 ms".
		summaryFormat = getSummary().toString();

		int defaultValueId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
		// When defaultValue refers to an integer resource, that resource's value replaces the
		// literal read above.
		if(defaultValueId != 0)
			defaultValue = context.getResources().getInteger(defaultValueId);

		updateSummary();
	}

	private void updateSummary() {
		setSummary(String.format(summaryFormat, value));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// Reloaded whether or not the dialog was confirmed, because onProgressChanged has already
		// persisted each change.
		if (shouldPersist()) {
			value = getPersistedInt(defaultValue);
		}
		updateSummary();
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6,6,6,6);

		titleView = new TextView(context);
		if (dialogMessage != null) {
			titleView.setText(dialogMessage);
		}

		layout.addView(titleView);

		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		valueView.setTextSize(32);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(valueView, params);

		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		// Loads the stored value before the bar is configured, so the dialog opens at the saved
		// position.
		if (shouldPersist()) {
			value = getPersistedInt(defaultValue);
		}

		seekBar.setMax(maxValue);
		seekBar.setProgress(value);

		updateSummary();

		return layout;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// Max and progress are reset from the value field on each bind.
		seekBar.setMax(maxValue);
		seekBar.setProgress(value);
		updateSummary();
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		// On restore the persisted value is used, or 0 when persistence is off; otherwise the
		// default object must be an Integer for the cast.
		if (restore)
			value = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		else
			value = (Integer) defaultValue;
	}

	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		String txt = String.valueOf(value);
		// Appends the label as a suffix: progress 40 with label " %" shows "40 %".
		valueView.setText(this.label != null ? txt.concat(this.label) : txt);
		if (shouldPersist()) {
			persistInt(value);
		}
		// The listener's boolean result is ignored; the value has already been persisted.
		callChangeListener(new Integer(value));

		updateSummary();
	}

	/**
	 * Empty, like onStopTrackingTouch: required by OnSeekBarChangeListener, with no action on
	 * touch start or stop.
	 */
	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
	}
}

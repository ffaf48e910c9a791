/*
 * Dialog preference that edits an integer with a seek bar. The dialog is built each time it opens,
 * the bar's offset progress is shown as formatted text, and the value is saved only when the
 * dialog is confirmed.
 */
package com.welvono.kernel.facebook.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference
{
	/**
	 * The stored value runs from minValue to maxValue, while the bar itself runs from 0 to their
	 * difference.
	 */
	private int minValue = 0;
	private int maxValue = 100;
	private SeekBar seekBar;
	String description = null;

	private Context context;

	public SeekBarPreference(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		// Read from the desc attribute in the empty namespace, and null when that attribute is
		// absent.
		description = attrs.getAttributeValue("", "desc");
	}

	/**
	 * Needs seekBar to be built by onPrepareDialogBuilder first. It formats the raw bar progress,
	 * not the stored value, into description.
	 */
	final CharSequence formatValue()
	{
		int val = seekBar.getProgress();
		return String.format(description, val);
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult)
	{
		if (positiveResult)
		{
			// Adds minValue back to turn bar progress into the stored value. Cancelling leaves the
			// old value in place.
			persistInt(seekBar.getProgress() + minValue);
		}
	}

	@Override
	protected void onPrepareDialogBuilder(final AlertDialog.Builder builder)
	{
		TextView tv = new TextView(context);
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		layout.setLayoutParams(params);
		layout.setMinimumWidth(400);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);

		seekBar = new SeekBar(context);
		seekBar.setPadding(5, 5, 5, 5);

		seekBar.setMax(maxValue - minValue);

		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this,
				tv));

		ViewGroup.LayoutParams seekBarBarParams = new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		seekBar.setLayoutParams(seekBarBarParams);
		// With nothing saved yet, the default minValue gives progress 0. For example, min 0 and a
		// saved 40 give progress 40.
		seekBar.setProgress(getPersistedInt(minValue) - minValue);

		tv.setText(description);

		layout.addView(tv);
		layout.addView(seekBar);

		// String.format cannot take a null format, so the formatted label is set only when a
		// description exists.
		if(description != null)
		{
			tv.setPadding(5, 5, 5, 5);
			tv.setText(formatValue());
		}

		builder.setView(layout);
		super.onPrepareDialogBuilder(builder);
	}
}

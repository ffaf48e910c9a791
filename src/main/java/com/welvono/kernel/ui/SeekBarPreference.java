package com.welvono.kernel.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvono.kernel.R;

/**
 * Integer preference edited in a dialog with a seek bar spanning minValue to maxValue.
 */
public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{

   private final int minValue;
   private final int maxValue;
   private final int defaultValue;

   private TextView valueText;
   private SeekBar seekBar;
   private int value;


   public SeekBarPreference(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      // read min/max/default value from XML
      this.minValue = attrs.getAttributeIntValue(null, "minValue", 0);
      this.maxValue = attrs.getAttributeIntValue(null, "maxValue", 100);
      
      this.defaultValue =
         attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                                    "defaultValue", 50);
   }


   @Override
   protected final View onCreateDialogView()
   {
      // read current setting from shared preferences
      this.value = getPersistedInt(this.defaultValue);

      final LayoutInflater layoutInflater =
         (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      final View view = layoutInflater.inflate(R.layout.seekbarpreference, null);

      ((TextView)view.findViewById(R.id.min_value)).setText(Integer.toString(this.minValue));
      ((TextView)view.findViewById(R.id.max_value)).setText(Integer.toString(this.maxValue));

      this.seekBar = (SeekBar)view.findViewById(R.id.seek);
      // The bar runs from 0 to max-min, and the value is progress plus min. Example: min 10, max
      // 60, value 25 gives bar max 50 and progress 15.
      this.seekBar.setMax(this.maxValue - this.minValue);
      this.seekBar.setProgress(this.value - this.minValue);
      this.seekBar.setOnSeekBarChangeListener(this);

      this.valueText = (TextView)view.findViewById(R.id.value);
      this.valueText.setText(Integer.toString(this.value));
      return view;
   }


   @Override
   protected final void onDialogClosed(boolean positiveResult)
   {
      super.onDialogClosed(positiveResult);
      // The value is stored only when the dialog is confirmed; otherwise the edited value is
      // discarded.
      if (positiveResult)
      {
         if(shouldPersist())
         {
            persistInt(this.value);
         }

         notifyChanged();
      }
   }


   @Override
   public final CharSequence getSummary()
   {
      // The summary must be a format string with one integer placeholder for the stored value.
      return String.format(super.getSummary().toString(), getPersistedInt(this.defaultValue));
   }


   public final void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch)
   {
      this.value = this.minValue + newValue;
      this.valueText.setText(Integer.toString(this.value));
   }


   public final void onStartTrackingTouch(SeekBar seek)
   {
      // not used
   }


   public final void onStopTrackingTouch(SeekBar seek)
   {
      // not used
   }
}

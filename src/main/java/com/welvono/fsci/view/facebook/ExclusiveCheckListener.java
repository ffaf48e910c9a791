package com.welvono.fsci.view.facebook;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class ExclusiveCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    ExclusiveCheckListener(FBWizardAdapter2 adapter, CheckBox boxes[])
    {
        super();
        owner = adapter;
        checkBoxes = boxes;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // Only one of the boxes may be checked at a time
        if(isChecked)
        {
            // Expects at least three boxes, and only indices 0 to 2 are cleared. The source is
            // then re-checked so it alone stays on. Uncheck events arrive with isChecked false and do
            // nothing.
            checkBoxes[0].setChecked(false);
            checkBoxes[1].setChecked(false);
            checkBoxes[2].setChecked(false);
            button.setChecked(true);
        }
    }

    final FBWizardAdapter2 owner;
    final CheckBox checkBoxes[];
}

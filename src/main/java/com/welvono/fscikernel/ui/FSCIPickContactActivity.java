/*
 * Abstract contact-picking activity that plugs a ContactPickListener into the kernel base class,
 * supplies a Facebook app id and builds the help-settings dialog, whose OK and Cancel buttons go
 * to dedicated listeners.
 */
package com.welvono.fscikernel.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.welvono.fscikernel.R;
import com.welvono.kernel.pickContact.BasePickContactActivity;

public abstract class FSCIPickContactActivity extends BasePickContactActivity {

	// Interface listeners
	private View.OnClickListener okClickListener = new OkClickListener(this);
	private View.OnClickListener cancelClickListener = new CancelClickListener(this);	

	
	@Override
	public final void buildPreferences(){
		// Sets the inherited menuItemListener; the method is final so subclasses cannot replace
		// it.
		menuItemListener = new ContactPickListener(this);		
	}
	
	
	@Override
	public final String getFacebookAppId(){		
		return "YOUR_FACEBOOK_APP_ID";
	}
	

	@Override
	protected Dialog onCreateDialog(int id) {
		// For any id other than 5, an empty Dialog with no content is returned instead of null.
		Dialog dialog = new Dialog(this);
		
		switch (id) {
		case 5:
			dialog.setContentView(R.layout.help_settings);
			Button okButton = (Button) dialog.findViewById(R.id.helpSettings_ok);
			okButton.setOnClickListener(okClickListener);
			
			Button cancelButton = (Button) dialog.findViewById(R.id.helpSettings_cancel);
			cancelButton.setOnClickListener(cancelClickListener);
			
			break;
		default:
			break;
		}
		
		return dialog;
	}
	

	
	
	
}

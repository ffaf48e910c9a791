/*
 * Shows a three-line text editor that the preview listeners open for a result. It reads TITLE and
 * L1 to L3 from the launching intent and fills the fields with them. It then hands save and cancel
 * to listeners that set the activity result and finish.
 */
package com.welvono.fsci.view.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.welvono.fsci.R;

public class ScreenTextEditor extends Activity {
    /**
     * These fields are package-visible so the save listener can read the edited text. They are
     * assigned in onCreate, before either button can be clicked.
     */
    TextView line1;
    TextView line2;
    TextView line3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.screen_text_editor);
    	
		// The preview listeners supply all four keys read below: TITLE, L1, L2 and L3.
		Bundle extras = getIntent().getExtras();
		
		this.setTitle(extras.getString("TITLE"));
		
    	line1 = (TextView)findViewById(R.id.stringLigne1);
    	line1.setText(extras.getString("L1"));
    	line2 = (TextView)findViewById(R.id.stringLigne2);
    	line2.setText(extras.getString("L2"));
    	line3 = (TextView)findViewById(R.id.stringLigne3);
    	line3.setText(extras.getString("L3"));

        Button save = (Button)findViewById(R.id.save);
        save.setOnClickListener(new SaveTextListener(this));

        Button cancel = (Button)findViewById(R.id.cancel);
        cancel.setOnClickListener(new CancelTextListener(this));
        
	}
    
}

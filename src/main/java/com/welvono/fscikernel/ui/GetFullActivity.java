/*
 * Shows a screen of actions with a message supplied by the caller: donate, share and store
 * buttons, a clickable "use forever" text and a close image button. onCreate inflates the layout,
 * sets a minimum width and fills the message from the "text" extra. It gives each control its own
 * listener, constructed with this activity. The two URL strings sit in package-level fields on the
 * activity.
 */
package com.welvono.fscikernel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvono.fscikernel.R;

public class GetFullActivity extends Activity
{
	Activity activity;
	String paypalUrl = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_HOSTED_BUTTON_ID";
	String marketUrl = "market://details?id=com.example.fsci&referrer=utm_source%3Dfreeversion%26utm_medium%3Dapp%26utm_campaign%3Dfree";

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER, WindowManager.LayoutParams.FLAG_DITHER);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.view_get_full);
		LinearLayout layoutWindow = (LinearLayout) this.findViewById(R.id.LinearLayoutFullVersionWindow);
		// setMinimumWidth takes pixels, so the window's physical width floor changes with screen
		// density.
		layoutWindow.setMinimumWidth(280);
		TextView useForever = (TextView) this.findViewById(R.id.UseForever);
		// Made clickable explicitly so the text view delivers clicks to its listener.
		useForever.setClickable(true);
		useForever.setOnClickListener(new TextClickListener(this));
		
		
		Bundle bundle = getIntent().getExtras();
		// Starts empty; the catch covers a missing extras bundle, and a missing "text" key gives
		// null, which setText shows as blank.
		String messageString = "";
		try
		{
			messageString = bundle.getString("text");
		}
		catch(Exception e)
		{
		}
		
		TextView message = (TextView) findViewById(R.id.MessageText);
		message.setText(messageString);
		
		Button donateButton = (Button) findViewById(R.id.DonateButton);
		donateButton.setOnClickListener(new DonateClickListener(this));
		
		Button shareButton = (Button) findViewById(R.id.ShareButton);
		shareButton.setOnClickListener(new ShareClickListener(this));
		
		Button marketButton = (Button) findViewById(R.id.MarketButton);
		marketButton.setOnClickListener(new MarketClickListener(this));
		
		ImageButton imageButton = (ImageButton) findViewById(R.id.ImageButton);
		imageButton.setOnClickListener( new ImageCloseClickListener(this) );
	}
}

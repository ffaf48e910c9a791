package com.welvono.fsci.view.contactlist;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.kernel.ui.editcontact.AdapterGetPositionFromLetter;

public class FastForward {
	private Context mContext;

	private TextView mTextView;
	boolean hidden = true;

	public FastForward(Context context ) {
		mContext = context;
	}

	/**
	 * Builds a vertical index strip with one row per character of the alphabet string, and row i
	 * maps to character i for the adapter lookup. The preview TextView exists only after this
	 * call.
	 */
	public LinearLayout getAlphabet(final ListView lv,final AdapterGetPositionFromLetter adapter ) {
		mTextView = new TextView(mContext);

		// Text Preview
		mTextView.setPadding(15, 15, 15, 15);
		// The 0xBB alpha makes the preview semi-transparent.
		mTextView.setBackgroundColor((int)0xBB999999);
		mTextView.setTextSize(32);
		mTextView.setTypeface(Typeface.DEFAULT_BOLD);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setVisibility(TextView.GONE);

		final String s = lv.getContext().getString(R.string.alphabet);

		final LinearLayout ll = new LinearLayout(mContext);
		ll.setBackgroundColor((int)0xFFAAAAAA);
		ll.setPadding(10, 10, 10, 10);
		ll.setOrientation( LinearLayout.VERTICAL );

		// Every row gets the same weight, so the rows share the strip's height equally.
		LayoutParams  llp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT,0.037037037F);

		llp.gravity = Gravity.CENTER;

		for ( int i=0 ; i<s.length() ; i++ ) {
			TextView tv = new TextView(mContext);

			tv.setLayoutParams(llp);
			tv.setTextSize(12);
			tv.setText(s.substring(i, i+1) );
			tv.setTextColor(0xFFFFFFFF);
			tv.setTypeface(Typeface.DEFAULT_BOLD);

			ll.addView(tv);
		}

		ll.setOnTouchListener( new OnTouchListener() {
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				if ( event.getAction()==MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_MOVE ) {

					mTextView.setVisibility(TextView.VISIBLE);

					for ( int i=0 ; i<ll.getChildCount() ; i++ ) {
						TextView tv = (TextView)ll.getChildAt(i);
						// The touched row is the one whose vertical bounds contain the pointer's
						// Y.
						if ( event.getY() >= tv.getTop() && event.getY() <= tv.getTop() + tv.getHeight()) {
							tv.setTextColor(0xFF0099CC);
							mTextView.setText(tv.getText());

							int position = adapter.getPositionForLetter(s,i);

							lv.setSelectionFromTop(position,0);
						} else {
							tv.setTextColor(0xFFFFFFFF);
						}
					}
				}

				if ( event.getAction()==MotionEvent.ACTION_UP ) {
					for ( int i=0 ; i<ll.getChildCount() ; i++ ) {
						TextView tv = (TextView)ll.getChildAt(i);
						tv.setTextColor(0xFFFFFFFF);

						mTextView.setVisibility(TextView.GONE);
					}
				}

				// Consuming every event keeps MOVE and UP coming to this listener.
				return true;
			}
		});

		return ll;
	}

	public TextView getTextPreview() {
		return mTextView;
	}
}

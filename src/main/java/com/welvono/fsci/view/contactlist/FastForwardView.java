/*
 * Builds a vertical grey letter bar with one bold white TextView per character of
 * R.string.alphabet, padded by 5 units converted through AppUtils.toPixels. Touches on the bar go
 * to a FastForwardTouchListener that is given this view and the same alphabet. attach must then
 * supply the preview text view, the position resolver and the list view; it starts with the
 * preview hidden.
 */
package com.welvono.fsci.view.contactlist;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvalix.fsci.R;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.view.list.PositionResolver;

public class FastForwardView extends LinearLayout{

	TextView previewTextView;
	ListView listView;
	PositionResolver sectionIndex;
	
	/**
	 * The three-argument LinearLayout constructor exists only from API 11.
	 */
	@TargetApi(11)
	public FastForwardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		buildLetterBar();
		
	}
	
	public FastForwardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildLetterBar();
	}
	
	public FastForwardView(Context context) {
		super(context);
		buildLetterBar();
	}

	private void buildLetterBar() {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.parseColor("#AAAAAA"));
		setPadding(AppUtils.toPixels(getContext(), 5), AppUtils.toPixels(getContext(), 5), AppUtils.toPixels(getContext(), 5), AppUtils.toPixels(getContext(), 5));
		
		String alphabet = getContext().getString(R.string.alphabet);
		// One params object is shared by every letter, and each letter gets the same weight, so
		// the letters split the bar height equally whatever the alphabet's length.
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f / 27);
		layoutParams.gravity = Gravity.CENTER;
		
		for (int i = 0; i < alphabet.length(); i++){
			TextView text = new TextView(getContext());
			text.setLayoutParams(layoutParams);
			text.setTextSize(12.0f);
	        // Takes one char at index i, so each letter view shows a single character.
	        text.setText(alphabet.substring(i, i+1));
	        text.setTextColor(Color.WHITE);
	        text.setTypeface(Typeface.DEFAULT_BOLD);
	        addView(text);
		}
		
		setOnTouchListener(new FastForwardTouchListener(this, alphabet));
	}



	public void attach(View v, PositionResolver sectionIndex, ListView listView) {
		// The preview is looked up in the given view v, not inside this bar.
		this.previewTextView = (TextView)v.findViewById(R.id.fastForwardPreviewTextView);
		this.sectionIndex = sectionIndex;
		this.listView = listView;
		
		previewTextView.setVisibility(View.GONE);
	}


	
}

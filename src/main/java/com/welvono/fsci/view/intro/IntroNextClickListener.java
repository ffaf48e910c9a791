/*
 * Click listener for the intro's answer button: it relabels that button with the next-step text,
 * then advances the IntroActivity by one step.
 */
package com.welvono.fsci.view.intro;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.welvono.fsci.R;

class IntroNextClickListener implements OnClickListener {

	IntroActivity introActivity;
	IntroNextClickListener(IntroActivity introActivity) {
		this.introActivity = introActivity;
	}

	@Override
	public void onClick(View view)  
	{
		Button buttonAnswer = introActivity.getButtonAnswer();
		buttonAnswer.setText(R.string.introButtonNext);
		introActivity.nextStep();
	}
}

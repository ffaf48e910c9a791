/*
 * Click listener bound to an IntroActivity: a click relabels the answer button with the next-step
 * text and advances the intro one step.
 */
package com.welvono.fsci.view.intro;

import android.view.View;

import com.welvono.fsci.R;

class IntroActivity$1
	implements android.view.View.OnClickListener
{

	final IntroActivity this$0;

	public void onClick(View view)
	{
		this$0.getButtonAnswer().setText(R.string.introButtonNext);
		this$0.nextStep();
	}

	IntroActivity$1(IntroActivity introactivity)
	{
		this$0 = introactivity;
	}
}

/*
 * Click listener that closes the IntroActivity it was given; used for the intro's ignore button.
 */
package com.welvono.fsci.view.intro;

import android.view.View;
import android.view.View.OnClickListener;

class IntroFinishClickListener implements OnClickListener {
	IntroActivity introActivity;

	IntroFinishClickListener(IntroActivity introActivity) {
		this.introActivity = introActivity;
	}

	@Override
	public void onClick(View view)  
	{
		introActivity.finish();
	}
}

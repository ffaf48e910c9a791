/*
 * Click listener bound to an IntroActivity that closes it by calling finish on any click.
 */
package com.welvono.fsci.view.intro;

import android.view.View;

class IntroActivity$2
	implements android.view.View.OnClickListener
{

	final IntroActivity this$0;

	public void onClick(View view)
	{
		this$0.finish();
	}

	IntroActivity$2(IntroActivity introactivity)
	{
		this$0 = introactivity;
	}
}

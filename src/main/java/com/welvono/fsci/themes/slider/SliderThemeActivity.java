/*
 * Builds a test harness screen for the slider theme. It supplies the launcher icon as the fake
 * photo and passes the harness's provider and handler straight into a new SliderTheme.
 */
package com.welvono.fsci.themes.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.welvono.fsci.R;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;
import com.welvono.themekernel.ViewBuilder;
import com.welvono.themekernel.generic.GenericThemeTestHarness;

public class SliderThemeActivity extends GenericThemeTestHarness {

	@Override
	protected Bitmap getFakeBitmap() {
		// The cast requires the drawable to be a BitmapDrawable.
		return ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
	}

	@Override
	protected ViewBuilder getTheme(Context context, DataSource provider,
			ActionHandler actionhandler) {
		return new SliderTheme(context, context.getPackageName(), provider, actionhandler);
	}
}

/*
 * An abstract theme service that is also a key listener and a feature bar listener, and builds
 * back and menu click listeners with itself.
 */
package com.welvono.themekernel.generic;

import android.view.View;

import com.welvono.themekernel.ThemeService;
import com.welvono.themekernel.design.FeatureBarListener;

public abstract class GenericThemeService extends ThemeService implements View.OnKeyListener, FeatureBarListener {


	private View.OnClickListener backClickListener = new BackClickListener(this);
	
	private View.OnClickListener menuClickListener = new MenuClickListener(this);

}

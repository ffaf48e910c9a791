/*
 * Empty Activity subclass with no members of its own; deprecation warnings are suppressed on it.
 */
package com.welvono.fsci.view.camera;

import android.app.Activity;

@SuppressWarnings("deprecation")
public class AbstractTakePictureActivity extends Activity {
}

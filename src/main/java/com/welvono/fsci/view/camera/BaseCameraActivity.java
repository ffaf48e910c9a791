/*
 * Empty Activity subclass that TakePictureActivity extends; it adds no fields or behavior.
 */
package com.welvono.fsci.view.camera;

import android.app.Activity;

@SuppressWarnings("deprecation")
public class BaseCameraActivity extends Activity {
}

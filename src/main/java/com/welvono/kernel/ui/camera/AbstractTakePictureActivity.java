/*
 * Empty Activity base that the picture and video capture screens extend.
 */
package com.welvono.kernel.ui.camera;

import android.app.Activity;

public class AbstractTakePictureActivity extends Activity{
}

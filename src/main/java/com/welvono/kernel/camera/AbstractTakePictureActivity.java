/*
 * Plain Activity subclass that adds no fields or behaviour.
 */
package com.welvono.kernel.camera;

import android.app.Activity;

public class AbstractTakePictureActivity extends Activity {
}

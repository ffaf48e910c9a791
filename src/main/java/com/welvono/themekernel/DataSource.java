/*
 * Read-only source of a bitmap, strings and booleans keyed by integer ids.
 */
package com.welvono.themekernel;

import android.graphics.Bitmap;

public interface DataSource {
	public Bitmap getBitmap();

	public String getString(int resID);

	public boolean getBoolean(int resID);
}

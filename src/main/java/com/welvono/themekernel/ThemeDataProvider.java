/*
 * Reads typed values by key from a Bundle given at construction; getBitmap decodes an image file
 * whose path sits under a fixed key.
 */
package com.welvono.themekernel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

/**
 * Data provider for themes
 */
public class ThemeDataProvider {

    private final Bundle bundle;

    public ThemeDataProvider(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bitmap getBitmap() {
        // Each call decodes the file again, because nothing is cached.
        return BitmapFactory.decodeFile(bundle.getString("STRING_BITMAP_PATH"));
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    public int getInt(String key) {
        return bundle.getInt(key);
    }
}

/*
 * Adapts an arbitrary object to DataSource through reflection: the constructor resolves getBitmap,
 * getString(int), getBoolean(int) and getInt(int) up front, and each getter invokes the matching
 * method on the wrapped object. A failure inside any getter is printed, and a fallback value is
 * returned instead.
 */
package com.welvono.themekernel.generic;

import android.graphics.Bitmap;

import com.welvono.themekernel.DataSource;

import java.lang.reflect.Method;

public class DataProviderWrapper implements DataSource {
	private Object mDp;
	private Method mGetBitmap;
	private Method mGetString;
	private Method mGetBoolean;
	private Method mGetInt;

	public DataProviderWrapper(Object dataProvider) throws NoSuchMethodException {
		mDp = dataProvider;

		Class<?> c = mDp.getClass();
		mGetBitmap = c.getMethod("getBitmap");
		mGetString = c.getMethod("getString", Integer.TYPE);
		mGetBoolean = c.getMethod("getBoolean", Integer.TYPE);
		// All four lookups must succeed, so an object without getInt is rejected even though
		// DataSource does not declare it.
		mGetInt = c.getMethod("getInt", Integer.TYPE);
	}

	@Override
	public Bitmap getBitmap() {
		Bitmap bmp = null;
		try {
			bmp = (Bitmap) mGetBitmap.invoke(mDp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	@Override
	public boolean getBoolean(int resID) {
		boolean bool = false;
		try {
			// The reflected Boolean is unboxed here; a null result throws, and the catch turns it
			// into false.
			bool = (Boolean) mGetBoolean.invoke(mDp, resID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}

	public int getInt(int resID) {
		// -1 comes back whenever the reflective call fails.
		int res = -1;
		try {
			res = (Integer) mGetInt.invoke(mDp, resID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public String getString(int resID) {
		String str = null;
		try {
			str = (String) mGetString.invoke(mDp, resID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
}

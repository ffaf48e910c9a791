package com.welvono.themekernel;

import android.graphics.Bitmap;

/**
 * Here is every information you can get from the application using your theme
 */
public interface DataProvider {
	/**
	 * Boolean and string keys overlap numerically, since both start at 0. A key means something
	 * only with its matching getter.
	 */
	public static final int BOOLEAN_HAS_NEXT_MISSED_CALL = 0;
	public static final int BOOLEAN_HAS_PREVIOUS_MISSED_CALL = 1;
	public static final int BOOLEAN_IS_UNKNOWN = 2;
	public static final int BOOLEAN_IS_CALLER_WITHOUT_PHOTO = 3;
	public static final int BOOLEAN_IS_SPEAKER_ON = 4;
	public static final int BOOLEAN_IS_MUTE_ON = 5;

	/**
	 * As these values are constants, you can use them from FSCI, or from your theme (just define DataProvider.* from your side.
	 */
	public static final int STRING_NAME = 0;
	public static final int STRING_PHONE = 1;
	public static final int STRING_MESSAGE = 2;
	public static final int STRING_ANSWER = 3;
	public static final int STRING_CANCEL = 4;
	public static final int STRING_IGNORE = 5;
	public static final int STRING_CALL_BACK = 6;
	public static final int STRING_DATE = 7;
	public static final int STRING_MUTE_ON = 8;
	public static final int STRING_MUTE_OFF = 9;
	public static final int STRING_SPEAKER_ON = 10;
	public static final int STRING_SPEAKER_OFF = 11;

	/**
	 * FakeDataProvider returns this bitmap already scaled to the display size.
	 */
	public Bitmap getBitmap();

	/**
	 * Keys FakeDataProvider does not know return null, and STRING_NAME and STRING_PHONE may also
	 * be null.
	 */
	public String getString(int resID);

	public int getInt(int resID);

	public boolean getBoolean(int resID);
}

/*
 * Collects the codes a theme is described by: int feature ids, string keys for the window type,
 * video placement and zoom, default picture, texts and buttons, and int message-type codes.
 */
package com.welvono.fsci.controller.constant;

public class ThemeConstants {
	/**
	 * FEATURE_ and TYPE_ numbers overlap but do not line up, e.g. FEATURE_INCOMING_SMS is 3 while
	 * TYPE_INCOMING_SMS is 2, and 3 in the TYPE_ set is TYPE_MISSED_CALLS, so the two sets must
	 * not be mixed.
	 */
	public static final int FEATURE_VIDEO = 0;
	public static final int FEATURE_INCOMING_CALL = 1;
	public static final int FEATURE_OUTGOING_CALL = 2;
	public static final int FEATURE_INCOMING_SMS = 3;
	public static final int FEATURE_MISSED_CALL = 4;
	public static final int FEATURE_INCOMING_MAIL = 5;
	
	// window mode 0 = in call, 1 = missed call
	public static final String PARAM_WINDOW_TYPE = "PARAM_WINDOW_TYPE";
	// Video path
	public static final String PARAM_VIDEO_PATH = "PARAM_VIDEO_PATH";
	// Video location x
	public static final String PARAM_VIDEO_DX = "PARAM_VIDEO_DX";
	// Video location y
	public static final String PARAM_VIDEO_DY = "PARAM_VIDEO_DY";
	// Video zoom
	public static final String PARAM_VIDEO_ZOOM = "PARAM_VIDEO_ZOOM";
	// Default picture
	public static final String PARAM_PICTURE_PATH = "PARAM_PICTURE_PATH";
	// Status
	public static final String PARAM_TEXT_STATUS = "PARAM_TEXT_STATUS";
	public static final String PARAM_TEXT_0 = "PARAM_TEXT_0";
	public static final String PARAM_TEXT_1 = "PARAM_TEXT_1";
	// bottom message
	public static final String PARAM_TEXT_MESSAGE = "PARAM_TEXT_2";
	public static final String PARAM_BUTTON_ANSWER = "PARAM_BUTTON_ANSWER";
	public static final String PARAM_BUTTON_CALL_BACK = "PARAM_BUTTON_CALL_BACK";
	public static final String PARAM_BUTTON_END_CALL = "PARAM_BUTTON_END_CALL";
	public static final String PARAM_BUTTON_IGNORE = "PARAM_BUTTON_IGNORE";
	
	/**
	 * Numbered from 0 like the FEATURE_ set but with no video entry, so every type here sits one
	 * below its FEATURE_ counterpart.
	 */
	public static final int TYPE_INCOMING_CALL = 0;
	public static final int TYPE_OUTGOING_CALL = 1;
	public static final int TYPE_INCOMING_SMS = 2;
	public static final int TYPE_MISSED_CALLS = 3;
	
}

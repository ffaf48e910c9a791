/*
 * Holds a static enabled flag, initially false, and one shared sensor listener created at class
 * load.
 */
package com.welvono.themekernel;

import android.hardware.SensorEventListener;

public class OrientationManager {
	
	private static boolean enabled = false;
	private static SensorEventListener sensorListener = new OrientationSensorListener();
}

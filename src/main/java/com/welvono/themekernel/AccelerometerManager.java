/*
 * Holds static accelerometer settings, a 0.2 threshold, a 1000 update interval and a disabled
 * flag, plus one shared sensor listener.
 */
package com.welvono.themekernel;

import android.hardware.SensorEventListener;

public class AccelerometerManager
{

    private static float threshold = 0.2f;

    private static int updateInterval = 1000;

    private static boolean enabled = false;

    private static SensorEventListener listener = new AccelerometerSensorListener();

}

/*
 * Keeps accelerometer state in static fields, so every user of the class shares one listener, one
 * settings set and one sensor listener; detection starts disabled with a threshold of 0.2.
 */
package com.welvono.fscikernel.service.accelerometer;

import android.hardware.SensorEventListener;

public class AccelerometerManager {
    static AccelerometerListener listener;
    static float threshold = 0.2f;
    private static int interval = 1000;
    private static boolean enabled = false;
    private static SensorEventListener sensorListener = new SensorListener();
}

package com.welvono.themekernel;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * The sensor listener AccelerometerManager holds.
 */
final class AccelerometerSensorListener implements SensorEventListener {

	public void onSensorChanged(SensorEvent event) {
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

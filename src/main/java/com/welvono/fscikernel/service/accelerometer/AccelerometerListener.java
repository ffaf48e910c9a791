/*
 * Callback through which an acceleration reading is delivered as one float.
 */
package com.welvono.fscikernel.service.accelerometer;

public interface AccelerometerListener {
    public void onAcceleration(float f);
}

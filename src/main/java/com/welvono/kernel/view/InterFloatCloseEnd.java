package com.welvono.kernel.view;

/**
 * This class is an entity to perform a float , which smoothly interpolate the values : the value is close to the target but do not exceed
 * 
 */
public class InterFloatCloseEnd extends InterFloat {

    private float slowFactor;
    private float threshold;

    /**
     * Constructor
     */
    public InterFloatCloseEnd(float threshold, float slowFactor) {
        this.threshold = threshold;
        this.slowFactor = slowFactor;
    }

    private float speedFactor;

    /**
     * Advance the interpolation in function of the refresh rate : deltaTime is the time between the previous frame and the current.
     * 
     * @param deltaTime The delta time between the previous advance
     */
    @Override
    public final void advance(float deltaTime) {
        // Reset each frame, so the slowdown applies only while the gap is under threshold.
        speedFactor = 1;
        if (Math.abs(target - value) < threshold) {
            speedFactor = slowFactor;
        }

        if (target > value) {
            value = value + (target - value) * deltaTime * speed * speedFactor;
            if (value > target) {
                value = target;
            }
        }
        else {
            value = value + (target - value) * deltaTime * speed * speedFactor;
            if (value < target) {
                value = target;
            }
        }

        // Unlike the base class, values above 100000 are not reset here.
        clampToBounds();
    }
}

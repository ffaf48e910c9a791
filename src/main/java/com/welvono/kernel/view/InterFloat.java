package com.welvono.kernel.view;

import com.welvono.kernel.tools.LOG;

/**
 * This class is an entity to perform a float , which smoothly interpolate the values : the value is close to the target but do not exceed
 * 
 */
public class InterFloat {

    // Current value and target
    float value = 0;
    /**
     * value moves toward target in advance(); neither is bounded unless minValue or maxValue is
     * set.
     */
    float target= 0;

    private Float minValue = null;
    private Float maxValue = null;

    float speed = 6;

    /**
     * NaN reads as 0 without changing the field. Above 100000, value is reset to 0 for good. Below
     * -100000, it is only logged.
     */
    public final float getValue() {
        if (Float.isNaN(value)) {
            return 0;
        }
        if (value > 100000) {
            LOG.log("******************-> %f,%f,%f", value, minValue, maxValue);
            value = 0;
        }

        if (value < -100000) {
            LOG.log("******************->-");
        }
        return value;
    }

    /**
     * Advance the interpolation in function of the refresh rate : deltaTime is the time between the previous frame and the current.
     * 
     * @param deltaTime The delta time between the previous advance
     */
    public void advance(float deltaTime) {
        // Each step covers deltaTime*speed of the remaining gap. Example: value 0, target 10,
        // deltaTime 0.05 and speed 6 give 0.3 of the gap, so the new value is 3. If the product
        // reaches 1, the overshoot is clamped back to the target.
        if (target > value) {
            value = value + (target - value) * deltaTime * speed ;
            if (value > target) {
                value = target;
            }
        }
        else {
            value = value + (target - value) * deltaTime * speed;
            if (value < target) {
                value = target;
            }
        }

        // The reset runs before the bounds check, so a reset value is still clamped.
        if (value > 100000) {
            value = 0;
        }

        clampToBounds();
    }

    /**
     * Sets the target the interpolation will try to reach; clamps it between min and max values
     * 
     * @param target The new target
     */
    public final void setTarget(float target) {
        // Bounds are applied first. A target above 100000 is then stored as 0.
        if (maxValue != null && target > maxValue) {
            target = maxValue;
        }
        if (minValue != null && target < minValue) {
            target = minValue;
        }

        this.target = target;

        if (target > 100000) {
            this.target = 0;
        }
    }


    /**
     * A null bound means that side is unbounded. Both value and target are clamped.
     */
    protected final void clampToBounds() {
        if (maxValue != null) {
            if (value > maxValue) {
                value = maxValue;
            }
            if (target > maxValue) {
                target = maxValue;
            }
        }

        if (minValue != null) {
            if (value < minValue) {
                value = minValue;
            }
            if (target < minValue) {
                target = minValue;
            }
        }
    }


    /**
     * Sets the current value; clamps it between max and min values
     * 
     * @param value The new current value
     */
    public final void setValue(float value) {
        this.value = value;
        clampToBounds();
    }

    /**
     * @return The target value
     */
    public final float getTarget() {
        return target;
    }


    /**
     * Sets value and target together, so isSettled() is true straight away.
     */
    public final void jumpTo(float targetValue) {
        this.value = targetValue;
        target = targetValue;
        clampToBounds();
    }

    public final boolean isSettled() {
        // Settled once the gap is under 0.01.
        return Math.abs(target - value) < .01f;
    }
}

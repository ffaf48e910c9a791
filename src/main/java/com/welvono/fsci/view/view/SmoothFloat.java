/*
 * Eases a float toward a target within optional min and max bounds, logging through FsciLog when
 * the value leaves plus or minus 100000. It steps the same way as InterFloat, but has no
 * percentage or bound-extending helpers.
 */
package com.welvono.fsci.view.view;

import com.welvono.fsci.controller.storage.FsciLog;

public class SmoothFloat {
	float value=0;
	float dest=0;
	private Float min=null;
	private Float max=null;
	float factor;

	public SmoothFloat(float factor) {
		this.factor=factor;
	}		
	
	public float getValue() {
		if (Float.isNaN(value))
			return 0;
		if (value>100000){
			FsciLog.logDebugFormat("******************-> %f,%f,%f", value, min, max);
			value=0;
		}
		if (value<-100000)
			FsciLog.logDebug("******************->-");
		return value;
	}
	
	public void interpole(float time){
		if (dest>value){
			// Covers time*factor of the gap per call; value 4, dest 0, time 1 and factor 0.25 step
			// by -1 to 3. Any overshoot is clamped to dest.
			value += (dest - value) * time * factor;
			if (value>dest)
				value=dest;
		} else {
			value += (dest - value) * time * factor;
			if (value<dest)
				value=dest;
		}
		if (value>100000)
			value=0;
		
		check();
	}
	
	public void goTo(float dest) {
		if (max!=null && dest>max)
			dest=max;
		if (min!=null && dest<min)
			dest=min;
		// After bound clamping, a target above 100000 becomes 0.
		this.dest=(dest>100000 ? 0 : dest);
	}
	
	protected void check() {
		if (max!=null) {
			if (value>max)
				value=max;
			if (dest>max)
				dest=max;
		}
		if (min!=null) {
			if (value<min)
				value=min;
			if (dest<min)
				dest=min;
		}
	}
	
	public void setCurrentValue(float value) {
		this.value=value;
		check();
	}
	
	public float getDestination(){
		return dest;
	}

	public void setValue(float value) {
		this.value=value;
		this.dest=value;
		check();
	}
	
	public  boolean isArrived() {
		return Math.abs(dest-value)<0.01f;
	}
}

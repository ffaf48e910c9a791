/*
 * Eases a float toward a target. goTo sets the target, each interpole call moves the current value
 * by a share of the remaining gap, and optional min and max bounds clamp both.
 */
package com.welvono.fsci.view.view;

import com.welvono.fsci.controller.tool.LOG;

public class InterFloat {
	float value=0;
	float dest=0;
	private boolean closeEnd;
	private Float min=null;
	private Float max=null;
	float factor;

	public InterFloat(float factor) {
		this.factor=factor;
	}		
	
	public float v() {
		// NaN is reported as 0 but stays stored.
		if (Float.isNaN(value))
			return 0;
		if (value>100000){
			LOG.d("******************-> %f,%f,%f", value, min, max);
			value=0;
		}
		if (value<-100000)
			LOG.d("******************->-");
		return value;
	}
	
	public void interpole(float time){
		float nv=0;
		// Each step covers time*factor of the gap. For example, value 0, dest 10, time 0.5 and
		// factor 0.4 give 0 + 10*0.2 = 2. A product above 1 would overshoot, so the value is
		// clamped to dest.
		if (dest>value){
			nv=(dest-value)*time*factor;
			value=value+nv;
			if (value>dest)
				value=dest;
		} else {
			nv=(dest-value)*time*factor;
			value=value+nv;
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
		this.dest=(dest>100000 ? 0 : dest);
	}
	
	public void setMinMax(Float min,Float max){
		this.min=min;
		this.max=max;
		check();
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

	public void setValue(float i) {
		this.value=i;
		this.dest=i;
		check();
	}

	public void setFactor(float factor) {
		this.factor=factor;
		
	}

	public  boolean isArrived() {
		return Math.abs(dest-value)<0.01f;
	}

	/**
	 * Needs both bounds set; with min 0, max 200 and value 50 it returns 0.25.
	 */
	public float getPercent() {
		return (value-min)/(max-min);
	}
	
	public Float getMin() {
		return min;
	}
	public Float getMax() {
		return max;
	}

	/**
	 * Unlike goTo, a target outside a set bound widens that bound instead of being clamped to it.
	 */
	public void goToExtend(float intensity) {
		if (max!=null && intensity>max)
			max=intensity;
		if (min!=null && intensity<min)
			min=intensity;
		dest=intensity;
	}
	
}

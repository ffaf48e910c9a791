/*
 * Variant of InterFloat whose step is multiplied by extra once the gap to the target falls below
 * limit, which speeds up or slows down the final approach.
 */
package com.welvono.fsci.view.view;

public class InterFloatCloseEnd extends InterFloat {

	private float limit;
	private float factorfactor;
	private float extra;

	public InterFloatCloseEnd(float factor, float limit, float extra) {
		super(factor);
		this.limit=limit;
		this.extra=extra;
	}

	@Override
	public void interpole(float time) {
		float nv=0;
		factorfactor=1;
		if (Math.abs((dest-value))<limit){
			factorfactor=extra;
		}
		if (dest>value){
			nv=(dest-value)*time*factor*factorfactor;
			value=value+nv;
			if (value>dest)
				value=dest;
		} else {
			nv=(dest-value)*time*factor*factorfactor;
			value=value+nv;
			if (value<dest)
				value=dest;
		}

		
		check();
	}

	/**
	 * Works like isArrived, but with a threshold the caller chooses.
	 */
	public boolean arrived(float distance) {
		return Math.abs((dest-value))<distance;
	}

}

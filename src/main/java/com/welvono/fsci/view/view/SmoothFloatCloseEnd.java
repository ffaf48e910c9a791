/*
 * SmoothFloat whose step is scaled by extra whenever the remaining gap is below limit. With factor
 * 0.5, extra 2 and limit 5, a gap of 3 at time 1 closes fully in one call.
 */
package com.welvono.fsci.view.view;

public class SmoothFloatCloseEnd extends SmoothFloat {

	private float limit;
	private float factorfactor;

	private float extra;

	public SmoothFloatCloseEnd(float factor, float limit, float extra) {
		super(factor);
		this.limit=limit;
		this.extra=extra;
	}

	@Override
	public void interpole(float time){
		factorfactor=1;
		if (Math.abs((dest-value))<limit){
			factorfactor=extra;
		}
		
		if (dest>value){
			value += (dest - value) * time * factor * factorfactor;
			if (value>dest)
				value=dest;
		} else {
			value += (dest - value) * time * factor * factorfactor;
			if (value<dest)
				value=dest;
		}

		check();
	}
}

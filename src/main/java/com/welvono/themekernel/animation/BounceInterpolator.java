/*
 * Maps animation progress to a value that climbs along a parabola to about 1, then dips and comes
 * back up in three smaller arcs, like a bounce.
 */
package com.welvono.themekernel.animation;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
	private static float squareScaled(final float f) {
		return f * f * 8.0f;
	}

	@Override
	public float getInterpolation(final float f) {
		final float scaledTime = 1.1226f * f;
		final float factor = 0.7f;
		final float factorA = 0.9f;
		// Each piece is 8x², shifted so the later arcs bottom out at 0.7, 0.9 and 0.95; e.g. f = 1
		// gives scaledTime 1.1226, and (1.1226 - 1.0435)² · 8 ≈ 0.05, plus 0.95 ≈ 1.0.
		return (scaledTime < 0.3535f) ? squareScaled(scaledTime) : (scaledTime < 0.7408f) ? squareScaled(scaledTime - 0.54719f) + factor : (scaledTime < 0.9644f) ? squareScaled(scaledTime - 0.8526f) + factorA
				: squareScaled(scaledTime - 1.0435f) + 0.95f;
	}
}

package com.welvono.themekernel.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y axis between two specified angles.
 * This animation also adds a translation on the Z axis (depth) to improve the effect.
 */
public class FlipAnimation extends Animation {
	private final float fromDegrees;

	private final float toDegrees;

	private final float centerX;

	private final float centerY;

	private final float depth;

	private final boolean reverse;

	/**
	 * Created in initialize; applyTransformation needs it, so initialize must run first.
	 */
	private Camera camera;

	/**
	 * Creates a new animation that rotates the view on the Y axis.
	 *
	 * @param fromDegrees Rotation angle to start from, in degrees.
	 * @param toDegrees   Rotation angle to end at, in degrees.
	 * @param centerX     X coordinate of the center of the animation, in pixels.
	 * @param centerY     Y coordinate of the center of the animation, in pixels.
	 * @param depth       Depth z coordinate of the center of the animation, in pixels.
	 * @param reverse     Flag to indicate the direction of the animation
	 */
	public FlipAnimation(final float fromDegrees, final float toDegrees, final float centerX, final float centerY, final float depth, final boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depth = depth;
		this.reverse = reverse;
	}

	@Override
	public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.camera = new Camera();
	}

	@Override
	protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {

		final float fromDegrees = this.fromDegrees;
		// Linear in interpolatedTime: from 0 to 90 degrees at 0.5 gives 45.
		final float degrees = fromDegrees + (this.toDegrees - fromDegrees) * interpolatedTime;

		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;

		final Matrix matrix = transformation.getMatrix();

		// save and restore keep each frame's translate and rotate from piling up on the shared
		// camera.
		camera.save();
		// When reversed, z goes from 0 to depth, otherwise from depth to 0. With depth 300 at time
		// 0.25 that is 75 or 225.
		if (this.reverse)
			camera.translate(0.0f, 0.0f, this.depth * interpolatedTime);
		else
			camera.translate(0.0f, 0.0f, this.depth * (1.0f - interpolatedTime));
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Moves the pivot to (centerX, centerY): shift to the origin, apply the rotation, then
		// shift back.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}

/*
 * Flips a view about the vertical axis through a given pivot while bringing it toward the viewer.
 * The Camera is created in initialize and reused by applyTransformation for every frame.
 */
package com.welvono.kernel.service;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private Camera camera;

    /**
     * The only constructor fixes the sweep at 180 to 0 degrees, the depth at 310 and reverse at
     * false.
     */
    public Rotate3dAnimation(float centerX, float centerY) {
    	fromDegrees = 180;
    	toDegrees = 0;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = 310;
        
        reverse = false;
        
    }
    
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // applyTransformation uses this camera, so it depends on the Animation framework calling
        // initialize before the first frame.
        camera = new Camera();
    }
   

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // At interpolatedTime 0.5 this gives 180 + (0 − 180) × 0.5 = 90, the edge-on position.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        // save and restore keep one frame's translate and rotate from piling up on the reused
        // camera.
        camera.save();
        if (reverse) {
            camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
        } else {
            // Depth shrinks from 310 at the start to 0 at the end; at time 0.5 the view sits 155
            // units back.
            camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // The camera matrix rotates about the origin, so moving the pivot there first and back
        // afterwards turns the view around centerX, centerY.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }    
}

/*
 * Maps animation progress to a bounce curve built from four parabolas, each scaled by 8, which
 * meet near 1 and dip to 0.7, then 0.9, then 0.95.
 */
package com.welvono.kernel.service;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t)
    {

           // Input 1.0 becomes 1.1226 and lands in the last segment: (1.1226 − 1.0435)² × 8 + 0.95
           // ≈ 1.00005, so the animation ends at about 1.
           t *= 1.1226f;

           if (t < 0.3535f) 
           {
               return t * t * 8;
           } 
           else if (t < 0.7408f) 
           {
               t = t - 0.54719f;
               return t * t * 8 + 0.7f;
           } 
           else if (t < 0.9644f)  
           { 
                   return (float) ((t - 0.8526f) * (t - 0.8526f)* 8.0f + 0.9f);
           } 
           else 
           {
                 return (float) ((t - 1.0435f) * (t - 1.0435f) * 8.0f + 0.95f);
           }


    }
}

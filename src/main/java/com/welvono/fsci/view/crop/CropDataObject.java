/*
 * Holds two sets of crop settings, prefixed p_ and l_, each with an offset, zoom, angle and
 * optional zoom bounds, plus the bitmap and a flag saying whether a landscape image should be
 * saved. Lombok generates the getters, setters, equals and hashCode, and the activity is left out
 * of equality.
 */
package com.welvono.fsci.view.crop;

import android.graphics.Bitmap;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Object which stores the portrait and landscape crop data of the view
 * together with the bitmap being cropped.
 *
 */
@EqualsAndHashCode(exclude = "activity")
class CropDataObject {

     public CropDataObject(CropActivity cropActivity) {
        super();
        this.activity = cropActivity;    }
    @Getter @Setter private float p_dx, p_dy, p_zoom, p_angle;
    /**
     * Boxed so they can be null, like CropView's own zoom bounds.
     */
    @Getter @Setter private Float p_minZoom, p_maxZoom;

    @Getter @Setter private float l_dx, l_dy, l_zoom, l_angle;
    @Getter @Setter private Float l_minZoom, l_maxZoom;

    @Getter @Setter private Bitmap bitmap;

    @Getter @Setter private boolean saveLandscape;

	final CropActivity activity;

    /**
     * Written by hand so that the activity reference is left out of the text.
     */
    @Override
    public String toString() {
        return "CropActivity.CropDataObject(p_dx=" + p_dx + ", p_dy=" + p_dy + ", p_zoom=" + p_zoom
                + ", p_angle=" + p_angle + ", p_minZoom=" + p_minZoom + ", p_maxZoom=" + p_maxZoom
                + ", l_dx=" + l_dx + ", l_dy=" + l_dy + ", l_zoom=" + l_zoom + ", l_angle=" + l_angle
                + ", l_minZoom=" + l_minZoom + ", l_maxZoom=" + l_maxZoom + ", bitmap=" + bitmap
                + ", saveLandscape=" + saveLandscape + ")";
    }

}

/*
 * Image view that zooms by pinch, using its own matrix. onTouchEvent passes every touch to a
 * ScaleGestureDetector. Its onScale callback scales the matrix around the pinch focus and keeps
 * the total zoom in the scale field. fitCenter rebuilds the 1x matrix from scratch whenever the
 * drawable or the view size changes, or when a pinch returns to 1x.
 */
package com.jalladex.pindown.myview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that zooms with a pinch, between 1x (the picture fitted and centred) and 4x.
 */
public class ZoomCustomImageView extends AppCompatImageView {

    public Matrix imageMatrix = new Matrix();
    /**
     * Zoom relative to the fitted picture; onScale keeps it between 1 and 4.
     */
    public float scale = 1f;
    public ScaleGestureDetector scaleDetector;

    public ZoomCustomImageView(Context context) {
        this(context, null);
    }

    public ZoomCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at scale 3 a pinch factor of 1.5 asks for 4.5, which is clamped to 4.
                // At scale 2 a factor of 0.4 asks for 0.8, which is clamped to 1 and refits the
                // picture.
                float target = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                if (target == 1f) {
                    // Back at 1x the picture is fitted again, so no offset is left over.
                    fitCenter();
                } else {
                    // The matrix is scaled by the ratio target/scale, not by target, because it
                    // already holds the current zoom. From 3 to 4 that ratio is 4/3, around the
                    // pinch focus.
                    imageMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                    scale = target;
                    setImageMatrix(imageMatrix);
                }
                return true;
            }
        });
    }

    /**
     * The 1x state: the picture scaled to fit the view and centred.
     */
    public void fitCenter() {
        // setImageDrawable runs from the super constructor, before the fields exist.
        if (imageMatrix == null) {
            return;
        }
        imageMatrix.reset();
        Drawable d = getDrawable();
        // Without a drawable, with an unsized drawable, or before layout gives the view a size,
        // the matrix stays the identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            imageMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Resetting scale here keeps it in step with the rebuilt matrix, so the next pinch starts
        // from 1.
        scale = 1f;
        setImageMatrix(imageMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true for every event keeps the whole gesture coming to this view; the view
        // itself reacts only to scaling.
        return true;
    }
}

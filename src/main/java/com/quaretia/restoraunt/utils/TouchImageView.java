/*
 * Sends every touch to a scale detector. Its listener turns pinches into scaling of the image
 * matrix and keeps the running zoom in a field, so each step applies only the change in zoom.
 */
package com.quaretia.restoraunt.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms its image by pinching, between the fitted size and four times it.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private Matrix mMatrix = new Matrix();
    /**
     * Total zoom relative to the fitted image; it stays between 1 and MAX_ZOOM.
     */
    private float mZoom = 1f;
    private ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (getScaleType() != ScaleType.MATRIX) {
                            // Zooming starts from the fitted image.
                            mMatrix.set(getImageMatrix());
                            setScaleType(ScaleType.MATRIX);
                        }
                        // At zoom 3, a pinch factor of 2 gives min(6, 4) = 4, so the matrix is
                        // scaled by 4/3 about the fingers' focus. At zoom 1, shrinking clamps to
                        // 1, which gives a ratio of 1 and no change.
                        float zoom = Math.max(1f, Math.min(mZoom * detector.getScaleFactor(), MAX_ZOOM));
                        mMatrix.postScale(zoom / mZoom, zoom / mZoom, detector.getFocusX(), detector.getFocusY());
                        mZoom = zoom;
                        setImageMatrix(mMatrix);
                        return true;
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Always claims the touch, so the rest of the gesture keeps coming to this view.
        return true;
    }
}

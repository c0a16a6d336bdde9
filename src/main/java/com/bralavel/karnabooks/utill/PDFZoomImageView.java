/*
 * Zooms the whole view with pinch gestures. Each onScale multiplies the running factor by the
 * gesture's factor, clamps it to between 1 and 5, and applies it to both scaleX and scaleY.
 */
package com.bralavel.karnabooks.utill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A page's image; pinching zooms it between 1x and 5x.
 */
public class PDFZoomImageView extends ImageView {
    private float scale = 1f;
    private ScaleGestureDetector detector;

    public PDFZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamped after multiplying. For example, scale 4 with factor 1.5 gives 6, which
                // is stored as 5; pinching in from 1 stays at 1.
                scale = Math.max(1f, Math.min(scale * d.getScaleFactor(), 5f));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returns true for every event, so the view keeps receiving the whole gesture. Events
        // never reach ImageView's own touch handling.
        return true;
    }
}

/* Stand-in for PhotoView (com.github.chrisbanes.photoview), which is not served: a plain own version (pinch or double
 * tap to zoom, drag when zoomed, a tap is a click). */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/** The zoom and drag of an ImageView: the picture fits the view at scale 1 and zooms up to 3. */
public class PhotoViewAttacher implements View.OnTouchListener {
    /**
     * The zoom range here is fixed at 1 to 3 with no setter. The library defaults to 1, 1.75 and
     * 3, and lets callers change its minimum, medium and maximum scales.
     */
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private View.OnClickListener clickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) clickListener.onClick(imageView);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap here toggles between 1 and 2 and jumps at once. The library
                // animates the change and steps through its medium and maximum scales before
                // returning to the minimum.
                float target = getScale() > 1.01f ? 1f : 2f;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() <= 1.01f) return false;
                // A drag here shifts the picture with no edge bounds and no fling. The library
                // keeps the zoomed picture against the view edges and flings it on a fast swipe.
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public float getScale() {
        float[] v = new float[9];
        suppMatrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /** Fits a new picture to the view, unzoomed. */
    public void update() {
        Drawable d = imageView.getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        int vw = imageView.getWidth(), vh = imageView.getHeight();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float s = Math.min(vw / (float) d.getIntrinsicWidth(), vh / (float) d.getIntrinsicHeight());
            baseMatrix.postScale(s, s);
            baseMatrix.postTranslate((vw - d.getIntrinsicWidth() * s) / 2, (vh - d.getIntrinsicHeight() * s) / 2);
        }
        apply();
    }

    private void apply() {
        if (getScale() < 1f) suppMatrix.reset();
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        imageView.setImageMatrix(m);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (getScale() > 1.01f && v.getParent() != null) v.getParent().requestDisallowInterceptTouchEvent(true);
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}

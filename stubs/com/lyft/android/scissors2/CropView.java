/* Stand-in for Scissors2 (com.lyft.android.scissors2, image cropping), which is not served: a plain own version (a
 * viewport of the given ratio over a draggable, zoomable picture; cropping writes what the viewport shows). */
package com.lyft.android.scissors2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture fills the viewport (the largest rectangle of the viewport ratio inside the view) at least; it can be
 * dragged and pinched. Outside the viewport the crop background colour covers it.
 */
public class CropView extends ImageView {
    public interface OnViewportChangeListener {
        void onViewportSize(int width, int height);
    }

    private final Matrix matrix = new Matrix();
    private final RectF viewport = new RectF();
    private final Paint overlay = new Paint();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float viewportRatio = 1f;
    private int blur;
    private Bitmap blurred;
    private OnViewportChangeListener viewportListener;
    private float lastX;
    private float lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlay.setColor(0xC8000000);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch zoom has no upper limit in this stub; it is bounded below only by
                // keepCovered. The library caps zoom at a maximum scale that can be set on the
                // view.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepCovered();
                invalidate();
                return true;
            }
        });
    }

    public CropViewExtensions extensions() {
        return new CropViewExtensions(this);
    }

    public void setViewportRatio(float ratio) {
        viewportRatio = ratio > 0 ? ratio : 1f;
        updateViewport();
    }

    public void setCropBackgroundColor(int color) {
        overlay.setColor(color);
        invalidate();
    }

    /** The picture's opacity, 0 to 100. */
    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(Math.max(0, Math.min(100, alpha)) * 255 / 100);
        invalidate();
    }

    /** Blurs the picture by this radius (0: sharp). */
    public void setBlur(int radius) {
        blur = Math.max(0, radius);
        blurred = null;
        invalidate();
    }

    public void setOnViewportChange(OnViewportChangeListener listener) {
        viewportListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        blurred = null;
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateViewport();
    }

    private void updateViewport() {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        float vw = w, vh = w / viewportRatio;
        if (vh > h) {
            vh = h;
            vw = h * viewportRatio;
        }
        viewport.set((w - vw) / 2, (h - vh) / 2, (w + vw) / 2, (h + vh) / 2);
        if (viewportListener != null) viewportListener.onViewportSize((int) vw, (int) vh);
        resetMatrix();
    }

    private Bitmap source() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        matrix.reset();
        if (d == null || viewport.isEmpty() || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        float scale = Math.max(viewport.width() / d.getIntrinsicWidth(), viewport.height() / d.getIntrinsicHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate(viewport.centerX() - d.getIntrinsicWidth() * scale / 2, viewport.centerY() - d.getIntrinsicHeight() * scale / 2);
        invalidate();
    }

    /** The picture never leaves a gap in the viewport. */
    private void keepCovered() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        if (r.width() < viewport.width() || r.height() < viewport.height()) {
            float s = Math.max(viewport.width() / r.width(), viewport.height() / r.height());
            matrix.postScale(s, s, viewport.centerX(), viewport.centerY());
            r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
        }
        float dx = r.left > viewport.left ? viewport.left - r.left : r.right < viewport.right ? viewport.right - r.right : 0;
        float dy = r.top > viewport.top ? viewport.top - r.top : r.bottom < viewport.bottom ? viewport.bottom - r.bottom : 0;
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCovered();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    private void drawPicture(Canvas canvas) {
        Drawable d = getDrawable();
        if (d == null) return;
        Bitmap bitmap = source();
        canvas.save();
        canvas.concat(matrix);
        if (bitmap != null) {
            Bitmap shown = blur > 0 ? blurred() : bitmap;
            canvas.drawBitmap(shown, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), bitmapPaint);
        } else {
            d.setAlpha(bitmapPaint.getAlpha());
            d.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPicture(canvas);
        int w = getWidth(), h = getHeight();
        canvas.drawRect(0, 0, w, viewport.top, overlay);
        canvas.drawRect(0, viewport.bottom, w, h, overlay);
        canvas.drawRect(0, viewport.top, viewport.left, viewport.bottom, overlay);
        canvas.drawRect(viewport.right, viewport.top, w, viewport.bottom, overlay);
    }

    /** What the viewport shows, at the viewport's size. */
    public Bitmap crop() {
        if (getDrawable() == null || viewport.isEmpty()) return null;
        Bitmap out = Bitmap.createBitmap((int) viewport.width(), (int) viewport.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.translate(-viewport.left, -viewport.top);
        drawPicture(canvas);
        return out;
    }

    /** A box blur of a quarter-size copy, three passes each way. */
    private Bitmap blurred() {
        if (blurred != null) return blurred;
        Bitmap src = source();
        int w = Math.max(1, src.getWidth() / 4), h = Math.max(1, src.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int r = Math.max(1, blur / 4);
        for (int pass = 0; pass < 3; pass++) {
            px = boxBlur(px, w, h, r, true);
            px = boxBlur(px, w, h, r, false);
        }
        small.setPixels(px, 0, w, 0, 0, w, h);
        blurred = small;
        return blurred;
    }

    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    a += p >>> 24;
                    rr += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}

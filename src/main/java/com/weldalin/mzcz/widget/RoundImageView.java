/*
 * An image view that clips all of its drawing to a rounded rectangle, rounding every corner or one
 * side according to roundMode. updateClipPath rebuilds the clip path only when the width, height
 * or radius differs from the last build. draw applies that path around the normal image drawing,
 * and MODE_NONE skips clipping entirely.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.weldalin.mzcz.R;

/**
 * 圆角图片
 */
public class RoundImageView extends AppCompatImageView {
    private int radius;
    private int roundMode;
    private Path clipPath;
    /**
     * Cache key for clipPath: the width, height and radius it was last built with.
     */
    private int lastWidth;
    private int lastHeight;
    private int lastRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // Default radius is 8 px. roundMode defaults to MODE_ALL.
        radius = a.getDimensionPixelSize(R.styleable.RoundImageView_roundImageRadius, 8);
        roundMode = a.getInteger(R.styleable.RoundImageView_roundImageMode, MODE_ALL);
        a.recycle();

        clipPath = new Path();
        clipPath.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * Takes effect at the next draw, when the changed radius forces the path to be rebuilt. It
     * does not request a redraw itself.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Scales the bitmap to exactly targetWidth by targetHeight, stretching it if the aspect ratios
     * differ, then wraps it in a drawable with the given corner radius. Example: a 100x50 source
     * and a 200x200 target give scales of 2 and 4.
     */
    private Drawable toRoundedDrawable(Bitmap source, int targetWidth, int targetHeight, int round_radius) {
        if (source == null) {
            throw new NullPointerException("Bitmap can't be null");
        }
        float sx = targetWidth * 1.f / source.getWidth();
        float sy = targetHeight * 1.f / source.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory
                .create(getResources(), bitmap);
        drawable.setCornerRadius(round_radius);
        drawable.setAntiAlias(true);
        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (roundMode != 0) {
            // Adds bitmap filtering and anti-alias paint flags to this canvas so scaled images
            // draw more smoothly.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
            // Saving before clipping and restoring afterward keeps the clip from affecting
            // anything drawn later on the same canvas.
            int save = canvas.save();
            updateClipPath();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
    }

    public final static int MODE_NONE = 0;
    public final static int MODE_ALL = 1;
    public final static int MODE_LEFT = 2;
    public final static int MODE_TOP = 3;
    public final static int MODE_RIGHT = 4;
    public final static int MODE_BOTTOM = 5;

    /**
     * The radii arrays hold x,y pairs for top-left, top-right, bottom-right and bottom-left in
     * that order, so MODE_LEFT rounds the two left corners. A roundMode outside these cases leaves
     * the path empty after reset.
     */
    private void updateClipPath() {
        if (getWidth() == lastWidth && getHeight() == lastHeight && lastRadius == radius) {
            return;
        }
        lastWidth = getWidth();
        lastHeight = getHeight();
        lastRadius = radius;
        clipPath.reset();
        switch (roundMode) {
            case MODE_ALL: {
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        radius, radius, Path.Direction.CW);
                break;
            }
            case MODE_LEFT: {
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{radius, radius, 0, 0, 0, 0, radius, radius},
                        Path.Direction.CW);
                break;
            }
            case MODE_TOP: {
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{radius, radius, radius, radius, 0, 0, 0, 0},
                        Path.Direction.CW);
                break;
            }
            case MODE_RIGHT: {
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{0, 0, radius, radius, radius, radius, 0, 0},
                        Path.Direction.CW);
                break;
            }
            case MODE_BOTTOM: {
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{0, 0, 0, 0, radius, radius, radius, radius},
                        Path.Direction.CW);
                break;
            }
        }
    }
}

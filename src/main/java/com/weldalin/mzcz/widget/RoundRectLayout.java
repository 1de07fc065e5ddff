/*
 * A RelativeLayout that clips itself and its children to a rounded rectangle. The corner radius
 * comes from an attribute or a dimension resource, and the mode chooses which corners are rounded.
 * draw applies a cached clip path that updateClipPath rebuilds when the size or radius changes and
 * that setRoundMode invalidates.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.weldalin.mzcz.R;

public class RoundRectLayout extends RelativeLayout {
    private int cornerRadius;
    private int roundMode;
    private Path clipPath;
    /**
     * Cache key for clipPath: the size and radius it was last built with, all starting at 0.
     */
    private int lastWidth;
    private int lastHeight;
    private int lastRadius;

    public RoundRectLayout(Context context) {
        this(context, null);
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundRectLayout);
        roundMode = ta.getColor(R.styleable.RoundRectLayout_roundRectMode, MODE_ALL);
        // Used as the radius when the radius attribute is missing.
        int defaultRadius = getResources().getDimensionPixelOffset(R.dimen.round_dp10);
        cornerRadius = ta.getDimensionPixelOffset(R.styleable.RoundRectLayout_roundRectRadius, defaultRadius);
        ta.recycle();

        clipPath = new Path();
        clipPath.setFillType(Path.FillType.EVEN_ODD);
    }

    @Override
    public void draw(Canvas canvas) {
        // draw covers the background and every child, so all of them are clipped. Saving and
        // restoring the canvas keeps the clip local to this call.
        if (roundMode != MODE_NONE) {
            int save = canvas.save();
            updateClipPath();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
    }

    public static final int MODE_NONE = 0;
    public static final int MODE_ALL = 1;
    public static final int MODE_LEFT = 2;
    public static final int MODE_TOP = 3;
    public static final int MODE_RIGHT = 4;
    public static final int MODE_BOTTOM = 5;
    public static final int MODE_TOP_RIGHT = 6;


    private void updateClipPath() {
        // The path is cached by size and radius and rebuilt when one of them or the round mode changes.
        if (getWidth() == lastWidth && getHeight() == lastHeight && lastRadius == cornerRadius) {
            return;
        }
        lastWidth = getWidth();
        lastHeight = getHeight();
        lastRadius = cornerRadius;
        clipPath.reset();
        // The radii arrays list x,y pairs for top-left, top-right, bottom-right and bottom-left.
        // Example: MODE_TOP_RIGHT with radius 20 gives {0,0,20,20,0,0,0,0}, which rounds only the
        // top-right corner.
        switch (roundMode) {
            case MODE_ALL: {
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        cornerRadius, cornerRadius, Path.Direction.CW);
                break;
            }
            case MODE_LEFT: {
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius},
                        Path.Direction.CW);
                break;
            }
            case MODE_TOP: {
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0},
                        Path.Direction.CW);
                break;
            }
            case MODE_RIGHT: {
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0},
                        Path.Direction.CW);
                break;
            }
            case MODE_BOTTOM: {
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                        Path.Direction.CW);
                break;
            }
            case MODE_TOP_RIGHT: {
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{0, 0, cornerRadius, cornerRadius, 0, 0, 0, 0},
                        Path.Direction.CW);
                break;
            }
        }
    }

    /**
     * Requests no redraw. At the next draw the new radius differs from lastRadius, so the path is
     * rebuilt.
     */
    public void setCornerRadius(int r) {
        cornerRadius = r;
    }


    public void setRoundMode(int mode) {
        roundMode = mode;
        // A width of -1 can never match a real width, so the cache check fails and the next draw
        // builds the path for the new mode.
        lastWidth = -1;
    }
}

/*
 * Draws an arc-shaped progress gauge: a background arc for the unfilled part and a sweep-gradient
 * arc for the filled part, both rotated to startAngle. Attributes are read once at construction.
 * onSizeChanged then computes the center, radius and arc bounds and rebuilds the gradient around
 * the new center. setValue and resetProgress only start a ValueAnimator. Its updates set fraction
 * and value and call invalidate, and onDraw draws from fraction. When a float TextView and this
 * view's window location are both supplied, each animation frame also moves that TextView to a
 * point on the circle that advances with fraction.
 */
package com.weldalin.mzcz.widget.circle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.DisplayUtils;

public class CircleProgress extends View {

    private static final String TAG = "CircleProgress";

    private Context context;
    private Paint bgPaint;
    private Paint progressPaint;
    /**
     * Fallback edge length in pixels for onMeasure, converted from DEFAULT_SIZE dp in init.
     */
    private int size;

    /**
     * View center in pixels, set in onSizeChanged. It is the pivot for the canvas rotation, the
     * center of the sweep gradient and the origin of the float view.
     */
    private Point center;

    /**
     * Circle radius after padding and twice the wider stroke are removed. It is also the distance
     * of the float view from the center.
     */
    private float radius;

    private boolean antiAlias;

    // 起始角度
    private float startAngle;

    // 扫过的角度
    private float sweepAngle;

    // 圆线条宽度
    private float strokeWidth;

    // 画圆的外切矩形（包括线条宽度）
    private RectF arcBounds;

    private float ratio;

    // 背景圆弧
    private float bgStrokeWidth;
    private int bgColor;

    // 渐变信息
    private int[] gradientColors = new int[]{0xff00ff00, 0xffffff00, 0xffff0000};
    /**
     * Rebuilt by updateGradient whenever the center or the colors change, because a SweepGradient
     * is fixed to the center it was created with.
     */
    private SweepGradient sweepGradient;

    // 当前进度
    private float value;
    /**
     * Full-scale value: setValue clamps to it and divides by it to get the target fraction.
     */
    private float maxValue;
    private int precision;

    // 进度百分比（0~1）
    private float fraction;

    /**
     * Duration in ms used by setValue; resetProgress uses its own fixed 1000 ms.
     */
    private long animTime;

    // 动画实例
    private ValueAnimator animator;

    /**
     * Window coordinates of this view, x at [0] and y at [1], supplied by the caller. While this
     * is null the float view is never moved.
     */
    private int[] locationInWindow;

    private float floatX;
    private float floatY;


    private TextView floatView;

    /**
     * Gap in pixels between the arc point and the float view, converted from dp once when the view
     * is created.
     */
    int floatOffsetX = DisplayUtils.dpToPx(4.0F);

    int floatOffsetY = DisplayUtils.dpToPx(10.0F);

    public long getAnimTime() {
        return animTime;
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public int getPrecision() {
        return precision;
    }

    public float getValue() {
        return value;
    }

    public void setAnimTime(long animTime) {
        this.animTime = animTime;
    }

    public void setFloatView(TextView floatTextView) {
        this.floatView = floatTextView;
    }

    public void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
        updateGradient();
    }

    public void setLocationInWindow(int[] locationInWindow) {
        this.locationInWindow = locationInWindow;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setValue(float value) {
        // Values above maxValue are clamped, so with maxValue 100, setValue(150) animates to
        // fraction 1. The value field changes only as the animation runs, so getValue returns the
        // animated value.
        float newValue = value > maxValue ? maxValue : value;
        float newFraction = newValue / this.maxValue;
        // Starting from the current fraction lets a call made mid-animation continue from where
        // the arc is now, without jumping.
        animateTo(fraction, newFraction, animTime);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        size = CircleProgressUtils.dpToPx(context, CircleProgressDefaults.DEFAULT_SIZE);

        animator = new ValueAnimator();
        arcBounds = new RectF();
        center = new Point();

        // Attributes must be read before initPaints, because the paints take antiAlias, both
        // stroke widths and bgColor from them.
        readAttributes(attrs);
        initPaints();

        // Starts with an empty arc and animates to the value read from attributes over animTime.
        setValue(value);
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(antiAlias);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(antiAlias);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(bgStrokeWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void updateGradient() {
        sweepGradient = new SweepGradient(center.x, center.y, gradientColors, null);
        progressPaint.setShader(sweepGradient);
    }

    // 重置进度
    public void resetProgress() {
        animateTo(fraction, 0.0f, 1000);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        Log.d(TAG, "onSizeChanged: w = " + width
                + "; h = " + height
                + "; oldw = " + oldWidth
                + "; oldh = " + oldHeight);
        float realStrokeWidth = Math.max(strokeWidth, bgStrokeWidth);

        int mWidth = width - getPaddingLeft() - getPaddingRight();
        int mHeight = height - getPaddingTop() - getPaddingBottom();
        int minWidth = mWidth - (int) realStrokeWidth * 2;
        int minHeight = mHeight - (int) realStrokeWidth * 2;

        // Integer halving of the smaller inner extent. Example: a 300x300 view, no padding, stroke
        // 15 gives 300 - 30 = 270, radius 135 and center (150,150). arcBounds then spans 7.5 to
        // 292.5, and the centered 15 px stroke reaches from 0 to 300.
        radius = Math.min(minWidth, minHeight) / 2;
        center.x = width / 2;
        center.y = height / 2;

        arcBounds.left = center.x - radius - realStrokeWidth / 2;
        arcBounds.top = center.y - radius - realStrokeWidth / 2;
        arcBounds.right = center.x + radius + realStrokeWidth / 2;
        arcBounds.bottom = center.y + radius + realStrokeWidth / 2;
        // The shader is rebuilt here because its center is fixed when it is created.
        updateGradient();

        Log.d(TAG,
                "onSizeChanged: 控件大小 = (" + width + ", " + height + ")"
                        + "圆心坐标 = " + center.toString()
                        + ";圆半径 = " + radius
                        + ";圆的外接矩形 = " + arcBounds.toString()
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // size is the fallback passed to measureSize for both axes, so both default to the same
        // length.
        int width = CircleProgressUtils.measureSize(widthMeasureSpec, size);
        int height = CircleProgressUtils.measureSize(heightMeasureSpec, size);

        setMeasuredDimension(width, height);
    }

    /**
     * 读取xml属性
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);

        antiAlias = attributes.getBoolean(R.styleable.CircleProgressBar_circleAntiAlias, CircleProgressDefaults.ANTI_ALIAS);
        value = attributes.getFloat(R.styleable.CircleProgressBar_circleValue, CircleProgressDefaults.DEFAULT_VALUE);
        maxValue = attributes.getFloat(R.styleable.CircleProgressBar_circleMaxValue, CircleProgressDefaults.MAX_VALUE);
        precision = attributes.getInt(R.styleable.CircleProgressBar_circlePrecision, 0);
        // getDimension returns pixels, and the STROKE_WIDTH fallback is used as given, in pixels.
        strokeWidth = attributes.getDimension(R.styleable.CircleProgressBar_circleStrokeWidth, CircleProgressDefaults.STROKE_WIDTH);
        startAngle = attributes.getFloat(R.styleable.CircleProgressBar_circleStartAngle, CircleProgressDefaults.START_ANGLE);
        sweepAngle = attributes.getFloat(R.styleable.CircleProgressBar_circleSweepAngle, CircleProgressDefaults.SWEEP_ANGLE);

        bgColor = attributes.getColor(R.styleable.CircleProgressBar_circleBgColor, Color.WHITE);
        bgStrokeWidth = attributes.getDimension(R.styleable.CircleProgressBar_circleBgStrokeWidth, CircleProgressDefaults.STROKE_WIDTH);

        ratio = attributes.getFloat(R.styleable.CircleProgressBar_circleTextOffsetPercent, 0.33f);
        animTime = attributes.getInt(R.styleable.CircleProgressBar_circleAnimTime, 1000);

        int gradientColorsResId = attributes.getResourceId(R.styleable.CircleProgressBar_circleGradientColors, 0);
        if (gradientColorsResId != 0) {
            try {
                final int[] colors = getResources().getIntArray(gradientColorsResId);
                // SweepGradient needs at least two colors. An empty array is read as a single
                // color resource and duplicated, and a one-element array is duplicated; longer
                // arrays are used as they are.
                if (colors.length == 0) {
                    int color = getResources().getColor(gradientColorsResId);
                    gradientColors = new int[2];
                    gradientColors[0] = color;
                    gradientColors[1] = color;
                } else if (colors.length == 1) {
                    gradientColors = new int[2];
                    gradientColors[0] = colors[0];
                    gradientColors[1] = colors[0];
                } else {
                    gradientColors = colors;
                }
            } catch (Resources.NotFoundException ex) {
                throw new Resources.NotFoundException("the give resource not found.");
            }
        }

        // Returns the TypedArray to the system pool, so it must not be read after this.
        attributes.recycle();
    }

    /**
     * 绘制圆弧
     */
    private void drawProgress(Canvas canvas) {
        // save/restore keeps the rotation from reaching later drawing on the same canvas.
        canvas.save();

        final float fStartAngle = startAngle;
        // Example: sweepAngle 270 and fraction 0.4 give progress over 108 degrees. The background
        // covers the remaining 162, starting where the progress ends.
        final float fSweepAngle = sweepAngle * fraction;
        final float fDiffAngle = sweepAngle - fSweepAngle;

        // Rotating the canvas, not offsetting the arc angles, also turns the sweep gradient, so
        // its first color moves to startAngle together with the arcs.
        canvas.rotate(fStartAngle, center.x, center.y);
        // 画背景圆弧
        canvas.drawArc(arcBounds, fSweepAngle, fDiffAngle, false, bgPaint);

        // 画圆弧
        canvas.drawArc(arcBounds, 4f, fSweepAngle, false, progressPaint);

        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    public boolean isAntiAlias() {
        return antiAlias;
    }

    /**
     * 动画更新进度
     *
     * @param start    动画初始进度
     * @param to       目的进度
     * @param duration 动画的持续时间
     */
    private void animateTo(float start, float to, long duration) {
        // Every call cancels the previous animator, then builds and starts a new one and replaces the reference.
        animator.cancel();
        animator = ValueAnimator.ofFloat(start, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // fraction is the only progress input onDraw reads; value follows from it, e.g.
                // 0.25 with maxValue 100 gives 25.
                fraction = (float) animation.getAnimatedValue();
                value = fraction * maxValue;

                if (locationInWindow != null && floatView != null) {

                    int xInWindow = locationInWindow[0];

                    int yInWindow = locationInWindow[1];

                    int floatViewOriginX = xInWindow + center.x;

                    int floatViewOriginY = yInWindow + center.y;

                    // Float point angle in degrees. It is measured from 180, the left of the
                    // center on screen, and grows by the progress sweep; the next two lines
                    // convert it to radians for cos and sin.
                    float currentAngle = 180 + sweepAngle * fraction;

                    // Example: fraction 0 gives angle 180, so floatX is the window center x minus
                    // radius and floatY is the window center y.
                    floatX = (float) (floatViewOriginX + radius * Math.cos(currentAngle * 3.14 / 180));

                    floatY = (float) (floatViewOriginY + radius * Math.sin(currentAngle * 3.14 / 180));


                    floatView.setTranslationX(floatX + floatOffsetX);

                    // Lifts the float view by its own height plus floatOffsetY so it sits above
                    // the point; the X translation above shifts it right by floatOffsetX.
                    floatView.setTranslationY(floatY - floatView.getHeight() - floatOffsetY);

                    // A GONE float view is shown on the first update that moves it; other
                    // visibilities are left as they are.
                    if (floatView.getVisibility() == View.GONE) {
                        floatView.setVisibility(VISIBLE);
                    }

                }

                invalidate();
            }
        });
        animator.start();
    }
}

/* Stand-in for the contrarywind WheelView (com.contrarywind, part of Android-PickerView), which is not served: a plain
 * own wheel (the current item in the middle between divider lines; dragging turns it, settling on an item). */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private int itemsVisible = 7;
    private float lineSpacingMultiplier = 1.6f;
    private int gravity = Gravity.CENTER;
    private boolean cyclic;
    private String label;
    private boolean centerLabel = true;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private float dragStartY;
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        // Attributes set in XML are not read here, unlike the library's WheelView, which takes
        // text colors, size, gravity and divider settings from its styleable attributes; here they
        // come only from the setters.
        super(context, attrs);
        float sp = context.getResources().getDisplayMetrics().scaledDensity;
        centerPaint.setTextSize(16 * sp);
        outPaint.setTextSize(16 * sp);
        centerPaint.setColor(0xff2a2a2a);
        outPaint.setColor(0xffa8a8a8);
        dividerPaint.setColor(0xffd5d5d5);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        requestLayout();
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Whether the label shows only beside the middle item. */
    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        outPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        float sp = getResources().getDisplayMetrics().scaledDensity;
        centerPaint.setTextSize(size * sp);
        outPaint.setTextSize(size * sp);
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * itemsVisible);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private String text(int index) {
        Object item = adapter.getItem(index);
        String s = item == null ? "" : String.valueOf(item);
        return label != null && (!centerLabel || index == currentItem) ? s + label : s;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) return;
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, dividerPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, dividerPaint);
        int half = itemsVisible / 2 + 1;
        // Items are drawn flat at full height, unlike the library's wheel, which draws them curved
        // and shrinking towards the top and bottom edges.
        for (int k = -half; k <= half; k++) {
            int index = currentItem + k;
            if (cyclic) index = ((index % n) + n) % n;
            else if (index < 0 || index >= n) continue;
            Paint paint = k == 0 ? centerPaint : outPaint;
            String s = text(index);
            float w = paint.measureText(s);
            float x = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? 0
                    : (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? getWidth() - w : (getWidth() - w) / 2;
            float y = centerY + k * h + dragOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(s, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - dragStartY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger jumps straight by whole items with no fling or settling
                // animation, unlike the library's wheel, which flings with inertia and scrolls
                // smoothly onto an item before it reports the selection.
                int steps = Math.round(-dragOffset / itemHeight());
                dragOffset = 0;
                int n = count();
                if (n > 0 && steps != 0) {
                    int next = currentItem + steps;
                    currentItem = cyclic ? ((next % n) + n) % n : Math.max(0, Math.min(n - 1, next));
                    if (listener != null) listener.onItemSelected(currentItem);
                }
                invalidate();
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

/*
 * Touch events fill a list of selected dot indices and set a wrong flag and the last touch point,
 * and onDraw renders only from that state, so every change ends with invalidate(). Dot positions
 * are recomputed from the current size and padding on each call, not cached, so a resize needs no
 * extra step. The listener, answer and mode are set by the host and read only when a gesture ends.
 */
package com.sellarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture lock. A drawn pattern is the string of the touched dot indices (0 to 8, row by row),
 * e.g. "0124". In {@link PatternLockMode#VERIFY} mode the result tells whether it equals the
 * answer; in {@link PatternLockMode#SETTING} mode every pattern is accepted. The pattern stays on
 * screen (red when wrong) until clearPattern() or the next touch.
 */
public class PatternLockView extends View {

    public interface OnPatternLockListener {
        void onPatternStart();

        void onPatternCancel();

        void onPatternResult(boolean isEqual, String pattern);
    }

    /**
     * One paint serves circles and lines; onDraw resets its style and color before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot indices in touch order, each at most once; this order makes both the pattern string and
     * the drawn path.
     */
    private final List<Integer> selected = new ArrayList<>();
    private OnPatternLockListener listener;
    private String answers;
    private int mode = PatternLockMode.VERIFY;
    private boolean wrong;
    /**
     * -1 means no finger is down, which keeps onDraw from drawing the trailing line.
     */
    private float touchX = -1, touchY = -1;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternLockListener(OnPatternLockListener listener) {
        this.listener = listener;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public void setMode(@PatternLockMode int mode) {
        this.mode = mode;
    }

    public void clearPattern() {
        selected.clear();
        wrong = false;
        touchX = touchY = -1;
        invalidate();
    }

    /**
     * A third of the shorter content side, so the grid stays square at the top-left of the
     * padding; a 300x360 view without padding gives cells of 100.
     */
    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    /**
     * With cells of 100 and no padding, dot 5 is column 2, row 1, so its center is (250, 150).
     */
    private float centerX(int index) {
        return getPaddingLeft() + cellSize() * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        return getPaddingTop() + cellSize() * (index / 3 + 0.5f);
    }

    /**
     * The dot whose circle (a third of a cell in radius) contains the point, or -1.
     */
    private int dotAt(float x, float y) {
        float radius = cellSize() / 3;
        for (int i = 0; i < 9; i++) {
            // A point between circles, such as the middle of two dots, selects nothing.
            if (Math.hypot(x - centerX(i), y - centerY(i)) <= radius) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch wipes the previous pattern and its red state before the first dot is
                // checked.
                clearPattern();
                if (listener != null) listener.onPatternStart();
                // fall through: the touched dot counts
            case MotionEvent.ACTION_MOVE:
                int dot = dotAt(event.getX(), event.getY());
                // Crossing a dot again does not add it, so a pattern has at most nine digits.
                if (dot >= 0 && !selected.contains(dot)) selected.add(dot);
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touchX = touchY = -1;
                // A gesture that touched no dot is reported as a cancel, not as a result.
                if (selected.isEmpty()) {
                    if (listener != null) listener.onPatternCancel();
                    return true;
                }
                StringBuilder pattern = new StringBuilder();
                for (int i : selected) pattern.append(i);
                // With no answer set, any pattern in VERIFY mode compares unequal.
                boolean equal = mode == PatternLockMode.SETTING || TextUtils.equals(answers, pattern.toString());
                wrong = !equal;
                invalidate();
                if (listener != null) listener.onPatternResult(equal, pattern.toString());
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) listener.onPatternCancel();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = cellSize() / 3;
        // Red after a mismatch, otherwise a fixed highlight color; both selected dots and lines
        // use it.
        int active = wrong ? Color.RED : Color.parseColor("#2DBCFF");
        paint.setStrokeWidth(radius / 6);
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? active : Color.GRAY);
            // Unselected dots are gray rings of full radius; selected ones are filled discs of
            // half that radius.
            canvas.drawCircle(centerX(i), centerY(i), on ? radius / 2 : radius, paint);
        }
        paint.setColor(active);
        // Lines join consecutive selected dots in touch order.
        for (int i = 1; i < selected.size(); i++) {
            int a = selected.get(i - 1), b = selected.get(i);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
        }
        // While the finger is down, a line follows it from the last selected dot.
        if (!selected.isEmpty() && touchX >= 0) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }
}

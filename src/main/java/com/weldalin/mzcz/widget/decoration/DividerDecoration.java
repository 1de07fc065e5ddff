/*
 * Reserves space before or after each RecyclerView item along one axis and draws a divider there.
 * The divider is either a drawable loaded from a resource or a solid rectangle painted in a given
 * color. Builder-style setters choose the orientation, which side of each item gets the divider,
 * how many items at the start or end get none, and one adapter position to skip. getItemOffsets
 * and both draw methods apply the same skip rules, so the painted strips line up with the reserved
 * gaps.
 */
package com.weldalin.mzcz.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;

/**
 * 间隔绘制
 * <p>
 * leadingEdge、edgeCount是用来排除前后隔条的
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider; //间隔
    /**
     * Thickness in pixels of both the reserved gap and the drawn strip. It becomes the drawable's
     * intrinsic height when the drawable loads, takes the given size in the color constructor, and
     * otherwise stays 2.
     */
    private int dividerSize = 2; //间隔大小（px）
    private int orientation = RecyclerView.VERTICAL; //排列：横向/竖向
    /**
     * True places the divider above (vertical) or to the left (horizontal) of an item; false
     * places it below or to the right.
     */
    private boolean leadingEdge = true; //隔条位于子项前方（上/左）
    private Integer excludePosition; //不绘制的子项
    /**
     * Null disables edge skipping; otherwise it counts the items, from the start when leadingEdge
     * is set or else from the end, that get no divider.
     */
    private Integer edgeCount; //首尾数量
    /**
     * Set only by the color constructor, and used only when divider is null.
     */
    private Paint dividerPaint; //颜色

    public DividerDecoration(Context context) {
        this(context, R.drawable.divider_line);
    }

    public DividerDecoration(Context context, @DrawableRes int resId) {
        this.divider = ContextCompat.getDrawable(context, resId);
        if (this.divider != null) {
            // Intrinsic height is used as the thickness in both orientations.
            this.dividerSize = divider.getIntrinsicHeight();
        }
    }

    public DividerDecoration(int size, @ColorInt int color) {
        this.dividerSize = size;
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint.setColor(color);
        this.dividerPaint.setStyle(Paint.Style.FILL);
    }

    public @ColorInt int getColor() {
        // Returns 0 when the decoration was built from a drawable and has no paint.
        return dividerPaint != null ? dividerPaint.getColor() : 0;
    }

    public DividerDecoration setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public DividerDecoration setLeadingEdge(boolean leadingEdge) {
        // Stores the negation of the argument, so setLeadingEdge(true) puts dividers below or
        // right of items and setLeadingEdge(false) puts them above or left.
        this.leadingEdge = !leadingEdge;
        return this;
    }

    /**
     * 不绘制的子项下标
     */
    public DividerDecoration setExcludePosition(Integer excludePosition) {
        this.excludePosition = excludePosition;
        return this;
    }

    /**
     * leadingEdge为true时，排除前面n个子项
     * leadingEdge为false时，排除后面n个子项
     */
    public DividerDecoration setEdgeCount(Integer count) {
        this.edgeCount = count;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Items in the skipped edge range keep a zero offset. For example, leading mode with
        // edgeCount 1 gives position 0 no top gap, and trailing mode with 5 items and edgeCount 1
        // skips position 4.
        if (edgeCount != null) {
            int position = parent.getChildAdapterPosition(view);
            if (leadingEdge) {
                if (position < edgeCount) {
                    return;
                }
            } else {
                int childCount = parent.getAdapter().getItemCount();
                if (position >= childCount - edgeCount) {
                    return;
                }
            }
        }
        // The Integer is unboxed here, so values are compared, not references.
        if (excludePosition != null && parent.getChildAdapterPosition(view) == excludePosition) {
            return;
        }
        // The offset lies on the side chosen by leadingEdge along the list's axis and is
        // dividerSize wide.
        if (orientation == RecyclerView.VERTICAL) {
            if (leadingEdge) {
                outRect.set(0, dividerSize, 0, 0);
            } else {
                outRect.set(0, 0, 0, dividerSize);
            }
        } else {
            if (leadingEdge) {
                outRect.set(dividerSize, 0, 0, 0);
            } else {
                outRect.set(0, 0, dividerSize, 0);
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        // A vertical list gets horizontal divider lines; a horizontal list gets vertical ones.
        if (orientation == RecyclerView.VERTICAL) {
            drawHorizontalDividers(canvas, parent);
        } else {
            drawVerticalDividers(canvas, parent);
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        // Lines span the parent's width inside its horizontal padding.
        final int dividerLeft = parent.getPaddingLeft();
        final int dividerRight = parent.getMeasuredWidth() - parent.getPaddingRight();
        // The item count is looked up lazily, at most once per pass and only in trailing-edge
        // mode.
        Integer childCount = null;

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            // The adapter position is fetched at most once per child and shared by the edge and
            // exclude checks.
            Integer position = null;
            if (edgeCount != null) {
                position = parent.getChildAdapterPosition(child);
                if (leadingEdge) {
                    if (position < edgeCount) {
                        continue;
                    }
                } else {
                    if (childCount == null) {
                        childCount = parent.getAdapter().getItemCount();
                    }
                    if (position >= childCount - edgeCount) {
                        continue;
                    }
                }
            }
            if (excludePosition != null) {
                if (position == null) {
                    position = parent.getChildAdapterPosition(child);
                }
                if (position.equals(excludePosition)) {
                    continue;
                }
            }
            final int dividerTop;
            final int dividerBottom;
            // A leading divider ends at the child's top margin and extends dividerSize upward,
            // filling the gap getItemOffsets reserved. A trailing divider starts at the bottom
            // margin and extends downward.
            if (leadingEdge) {
                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                dividerBottom = child.getTop() - layoutParams.topMargin;
                dividerTop = dividerBottom - dividerSize;
            } else {
                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                dividerTop = child.getBottom() + layoutParams.bottomMargin;
                dividerBottom = dividerTop + dividerSize;
            }

            // A drawable, when loaded, takes precedence over the paint.
            if (divider != null) {
                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                divider.draw(canvas);
            } else if (dividerPaint != null) {
                canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);
            }
        }
    }

    /**
     * Mirrors drawHorizontalDividers on the other axis, with the same edge and exclude skipping.
     * Strips span the parent's height inside its vertical padding and sit left or right of each
     * child's horizontal margins.
     */
    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int dividerTop = parent.getPaddingTop();
        final int dividerBottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        Integer childCount = null;

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            Integer position = null;
            if (edgeCount != null) {
                position = parent.getChildAdapterPosition(child);
                if (leadingEdge) {
                    if (position < edgeCount) {
                        continue;
                    }
                } else {
                    if (childCount == null) {
                        childCount = parent.getAdapter().getItemCount();
                    }
                    if (position >= childCount - edgeCount) {
                        continue;
                    }
                }
            }
            if (excludePosition != null) {
                if (position == null) {
                    position = parent.getChildAdapterPosition(child);
                }
                if (position.equals(excludePosition)) {
                    continue;
                }
            }
            final int dividerLeft;
            final int dividerRight;
            if (leadingEdge) {
                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                dividerRight = child.getLeft() - layoutParams.leftMargin;
                dividerLeft = dividerRight - dividerSize;
            } else {
                final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                dividerLeft = child.getRight() + layoutParams.rightMargin;
                dividerRight = dividerLeft + dividerSize;
            }

            if (divider != null) {
                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                divider.draw(canvas);
            } else if (dividerPaint != null) {
                canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);
            }
        }
    }
}

/*
 * Shows a list of picture paths as image views placed left to right in rows that wrap at the
 * content width. Each view is shifted left by parallax pixels, so neighbours overlap. setPictures
 * rebuilds one view per path, using the optional ImageCreator and ImageLoader or built-in
 * defaults. onMeasure and onLayout repeat the same wrapping rule, so their row breaks agree.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weldalin.mzcz.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StackLayout extends ViewGroup {

    /**
     * Overlap in pixels between neighbours, 20 unless changed. It is subtracted from each child's
     * advance in both onMeasure and onLayout.
     */
    private int parallax;

    /**
     * Rebuilt on every onLayout. rows and rowHeights share indices.
     */
    private List<List<View>> rows = new ArrayList<>();
    private List<Integer> rowHeights = new ArrayList<>();
    private List<View> currentRow = new ArrayList<>();

    private List<String> pictures = new ArrayList<>();

    private Context context;
    private boolean rightAppend = true;

    private ImageLoader imageLoader;
    private ImageCreator imageCreator;

    public StackLayout(Context context) {
        super(context);
        this.context = context;
        parallax = 20;
    }

    public StackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        parallax = 20;
    }

    public StackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        parallax = 20;
    }

    private void rebuildViews() {
        // Each call replaces the previous pictures rather than appending to them.
        removeAllViews();

        for (int i = 0; i < pictures.size(); i++) {
            ImageView imageView;
            if (imageCreator != null) {
                // The created view's layout params must be MarginLayoutParams, because onMeasure
                // and onLayout cast every child's params to that type.
                imageView = imageCreator.onCreateImageView(context);
            } else {
                imageView = new ImageView(context);
                imageView.setPadding(DisplayUtils.dp1, DisplayUtils.dp1, DisplayUtils.dp1, DisplayUtils.dp1);
                int size28 = DisplayUtils.dpToPx(28.0F);
                // Default views are 28dp squares with 1dp padding and zero margins.
                imageView.setLayoutParams(new MarginLayoutParams(size28, size28));
            }

            addView(imageView);

            if (imageLoader != null) {
                imageLoader.onLoadImage(context, pictures.get(i), imageView);
            } else {
                Glide.with(context)
                        .load(pictures.get(i))
                        .disallowHardwareConfig()
                        .into(imageView);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Gives children inflated from XML the MarginLayoutParams that the casts in onMeasure and
        // onLayout need.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        currentRow.clear();
        rowHeights.clear();

        // 根据viewgroup的宽度来换行的
        int sizeWidth = getWidth();
        int count = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            // 如果需要换行
            if (width + lineWidth + lp.leftMargin + lp.rightMargin > sizeWidth - getPaddingRight() - getPaddingLeft()) {
                // The row closes when this child plus its margins would pass the content width.
                // With 100px of content, 40px children, no margins and parallax 20, lineWidth runs
                // 20, 40, 60, 80, so four fit and the fifth (80 + 40 > 100) starts a new row.
                rowHeights.add(lineHeight);
                // 记录LineHeight
                rows.add(currentRow);
                // 记录children
                currentRow = new ArrayList<>();
                // 重置lineHeight
                lineWidth = 0;
                lineHeight = height + lp.topMargin + lp.bottomMargin;
            }
            lineWidth += width + lp.leftMargin + lp.rightMargin - parallax;
            lineHeight = Math.max(lineHeight, height + lp.topMargin + lp.bottomMargin);
            currentRow.add(view);
        }

        // The open row is always closed here, so with no children rows holds one empty row of
        // height 0.
        rowHeights.add(lineHeight);
        rows.add(currentRow);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = rows.size();
        for (int i = 0; i < lineNum; i++) {
            currentRow = rows.get(i);
            lineHeight = rowHeights.get(i);

            if (rightAppend) {
                // Reversed in place, so the last child of each row is placed leftmost and earlier
                // children fall to its right.
                Collections.reverse(currentRow);
            }
            for (int j = 0; j < currentRow.size(); j++) {
                View child = currentRow.get(j);
                // GONE children do not advance left here, though they were still counted when the
                // rows were split.
                if (child.getVisibility() != View.GONE) {
                    MarginLayoutParams lp = (MarginLayoutParams) child
                            .getLayoutParams();
                    int lc = left + lp.leftMargin;
                    int tc = top + lp.topMargin;
                    int rc = lc + child.getMeasuredWidth();
                    int bc = tc + child.getMeasuredHeight();
                    child.layout(lc, tc, rc, bc);
                    // In the example above, the lefts are 0, 20, 40 and 60, so rights end at 100.
                    left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin - parallax;
                }
            }
            left = getPaddingLeft();
            top += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int lineWidth = 0;
        int lineHeight = 0;

        int maxLineWidth = 0;
        int maxLineHeight = 0;

        int childViewsCount = getChildCount();

        for (int i = 0; i < childViewsCount; ++i) {
            View child = getChildAt(i);

            // measureChild ignores margins, so they are added to each child's size just below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            LayoutParams _lp = child.getLayoutParams();
            MarginLayoutParams lp = (MarginLayoutParams) _lp;

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            int futureWidth = lineWidth + childWidth;
            // With 100px of content width, 40px children and no parallax, widths run 40, then 80,
            // then 120 wraps. That gives two rows and a widest row of 80.
            if (futureWidth > width - getPaddingRight() - getPaddingLeft()) {
                // 换行了
                maxLineHeight += lineHeight;
                // A finished row adds parallax back, because its last child has no neighbour
                // overlapping it. The new row then starts at this child's advance.
                maxLineWidth = Math.max(maxLineWidth, lineWidth + parallax);
                lineWidth = childWidth - parallax;
                lineHeight = childHeight;
            } else {
                // 不换行
                lineWidth = futureWidth - parallax;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // 达到底部
            if (i == childViewsCount - 1) {
                maxLineWidth = Math.max(lineWidth + parallax, maxLineWidth);
                maxLineHeight += lineHeight;
            }
        }

        // Without EXACTLY, the widest row and the summed row heights are used.
        int resultWidth = (widthMode == MeasureSpec.EXACTLY) ? width : maxLineWidth;
        int resultHeight = (heightMode == MeasureSpec.EXACTLY) ? height : maxLineHeight;

        setMeasuredDimension(resultWidth, resultHeight);
    }

    /**
     * A null list throws from addAll. Otherwise the views are rebuilt at once.
     */
    public void setPictures(List<String> pictures) {
        this.pictures.clear();
        this.pictures.addAll(pictures);
        rebuildViews();
    }

    /**
     * Used by the next measure and layout pass, which this setter does not request.
     */
    public void setParallax(int parallax) {
        this.parallax = parallax;
    }

    public void setRightAppend(boolean rightAppend) {
        this.rightAppend = rightAppend;
    }

    /**
     * Read only when rebuildViews runs, so set it before setPictures.
     */
    public void setImageCreater(ImageCreator creater) {
        this.imageCreator = creater;
    }

    /**
     * Like the creator, this applies only to views built by later setPictures calls.
     */
    public void setImageLoader(ImageLoader loader) {
        this.imageLoader = loader;
    }

    public interface ImageCreator {
        ImageView onCreateImageView(Context context);
    }

    public interface ImageLoader {
        void onLoadImage(Context context, String path, ImageView imageView);
    }
}

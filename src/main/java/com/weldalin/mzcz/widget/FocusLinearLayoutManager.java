/*
 * A LinearLayoutManager that refuses every request to bring a child rectangle on screen. A
 * RecyclerView using it therefore does not scroll by itself when a child gains focus or asks to be
 * shown. The constructors only pass through to LinearLayoutManager.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * LinearLayoutManager 会自动滚动焦点View获取焦点，
 * 当 Recycler-View 大小变化时并不实用。
 */
public class FocusLinearLayoutManager extends LinearLayoutManager {

    public FocusLinearLayoutManager(Context context) {
        super(context);
    }

    public FocusLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FocusLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Returning false reports that no scroll was made, and both overloads do the same.
        return false;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        return false;
    }
}

package com.weldalin.mzcz.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.DisplayUtils;

/**
 * The small side bubble shown while a spelling game runs in the background; tapping it goes back
 * to the game.
 */
public class DragBubble extends DragView {

    public DragBubble(Context context) {
        super(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.icon_spelling_bubble);
        int size = DisplayUtils.dpToPx(48);
        addView(icon, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** Shows it again where it was. */
    public void refresh() {
        setVisibility(VISIBLE);
    }
}

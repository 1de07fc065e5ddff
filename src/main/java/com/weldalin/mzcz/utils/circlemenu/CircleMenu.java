/*
 * Builds a fan menu in code. init must come first, since addMenuItem and addMainButton read the
 * stored context, layout and listener. Every item and the main button are stacked on the same
 * bottom-centre spot, with the items hidden. Opening moves the items out along a half circle by
 * translation only, and folding slides them back to that spot and fades them out. The shared
 * opened flag decides what the next press of the main button does, and each item's click reports
 * the index it had when added.
 */
package com.weldalin.mzcz.utils.circlemenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.weldalin.mzcz.mvp.view.community.PublishMenuListener;
import com.weldalin.mzcz.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu whose items fan out on a half circle above a main button at the bottom centre of a
 * RelativeLayout. The main button opens the menu, and pressed again folds it and closes the host;
 * an item reports its add-order index to the listener.
 */
public class CircleMenu {
    private static final long DURATION = 250;

    private Context context;
    private RelativeLayout layout;
    private PublishMenuListener listener;
    private final List<View> items = new ArrayList<>();
    private boolean opened;

    public void init(Context context, RelativeLayout layout, PublishMenuListener listener) {
        this.context = context;
        this.layout = layout;
        this.listener = listener;
    }

    public void addMenuItem(@DrawableRes int icon, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        item.setVisibility(View.INVISIBLE);
        // The index is read before the add, so the first item is 0, the second 1, and so on, which
        // matches the left-to-right order on the arc.
        final int index = items.size();
        item.setOnClickListener(v -> listener.onMenuItemClick(context, index));
        // All items share the button's position, and open only translates them, so this spot is
        // the centre of the arc.
        layout.addView(item, bottomCentre());
        items.add(item);
    }

    public ImageView addMainButton(@DrawableRes int icon) {
        ImageView button = new ImageView(context);
        button.setImageResource(icon);
        button.setOnClickListener(v -> {
            // opened starts false, so the first press opens the menu.
            if (opened) {
                fold(button);
            } else {
                open(button);
            }
        });
        layout.addView(button, bottomCentre());
        return button;
    }

    private RelativeLayout.LayoutParams bottomCentre() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = DisplayUtils.dpToPx(40);
        return lp;
    }

    /**
     * Items are spread evenly from left (180°) to right (0°); a single item stands straight up.
     */
    private void open(View button) {
        opened = true;
        button.animate().rotation(0).setDuration(DURATION).start();
        float radius = DisplayUtils.dpToPx(120);
        int count = items.size();
        for (int i = 0; i < count; i++) {
            // With three items the angles are π, π/2 and 0. With a 120 dp radius, item 0 moves 120
            // dp left, item 1 moves 120 dp up and item 2 moves 120 dp right. The count == 1 case
            // avoids dividing by zero.
            double angle = count == 1 ? Math.PI / 2 : Math.PI - Math.PI * i / (count - 1);
            View item = items.get(i);
            item.setVisibility(View.VISIBLE);
            // translationY is negated because screen y grows downward, so positive sines lift
            // items above the button.
            item.animate().translationX((float) (radius * Math.cos(angle)))
                    .translationY((float) (-radius * Math.sin(angle)))
                    .alpha(1).setDuration(DURATION).start();
        }
    }

    private void fold(View button) {
        opened = false;
        button.animate().rotation(-45).setDuration(DURATION).start();
        for (View item : items) {
            item.animate().translationX(0).translationY(0).alpha(0).setDuration(DURATION).start();
        }
        // The host is closed only once the fold animation has had its duration to run.
        button.postDelayed(listener::close, DURATION);
    }
}

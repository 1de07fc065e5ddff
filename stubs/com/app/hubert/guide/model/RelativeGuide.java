/* Stand-in for NewbieGuide (com.app.hubert.guide), which is not served: a plain own version (an overlay over the
 * activity with highlighted holes and guide layouts, page by page, shown once per label). */
package com.app.hubert.guide.model;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.core.Controller;

/** A layout placed beside its highlight: on the given side, padding away from it. */
public class RelativeGuide {
    /** Where the layout goes in the overlay. */
    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int gravity;
    }

    public HighLight highLight;
    public int layout;
    public int gravity;
    public int padding;

    public RelativeGuide(int layout, int gravity) {
        this(layout, gravity, 0);
    }

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }

    /** Inflates the layout into the overlay beside the highlight. */
    public final View getGuideLayout(ViewGroup overlay, Controller controller) {
        View view = LayoutInflater.from(overlay.getContext()).inflate(layout, overlay, false);
        onLayoutInflated(view, controller);
        MarginInfo info = new MarginInfo();
        android.graphics.RectF rect = highLight.getRectF(overlay);
        switch (gravity) {
            case Gravity.LEFT:
                info.gravity = Gravity.RIGHT;
                info.rightMargin = (int) (overlay.getWidth() - rect.left + padding);
                info.topMargin = (int) rect.top;
                break;
            case Gravity.TOP:
                info.gravity = Gravity.BOTTOM;
                info.bottomMargin = (int) (overlay.getHeight() - rect.top + padding);
                info.leftMargin = (int) rect.left;
                break;
            case Gravity.RIGHT:
                info.leftMargin = (int) (rect.right + padding);
                info.topMargin = (int) rect.top;
                break;
            default:
                info.topMargin = (int) (rect.bottom + padding);
                info.leftMargin = (int) rect.left;
                break;
        }
        offsetMargin(info, overlay, view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = info.gravity;
        lp.leftMargin = info.leftMargin;
        lp.topMargin = info.topMargin;
        lp.rightMargin = info.rightMargin;
        lp.bottomMargin = info.bottomMargin;
        view.setLayoutParams(lp);
        return view;
    }

    protected void onLayoutInflated(View view, Controller controller) {
    }

    /** Adjusts where the layout goes. */
    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
    }
}

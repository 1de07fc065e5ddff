/* Stand-in for XPopup (com.lxj.xpopup), which is not served: a plain own version (the popup view is laid over the
 * activity with a dimmed shade; a tap on the shade or the back key dismisses it). */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** A popup along the bottom of the screen. */
public abstract class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }
}

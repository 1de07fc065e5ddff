/* Stand-in for XPopup (com.lxj.xpopup), which is not served: a plain own version (the popup view is laid over the
 * activity with a dimmed shade; a tap on the shade or the back key dismisses it). */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** A popup in the middle of the screen. */
public abstract class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }
}

/*
 * Gives every subclass the library's default scale animation on show and on dismiss, so subclasses
 * need not override either hook. The parent is razerdp's BasePopupWindow from the import, not the
 * deprecated class of the same name in this package.
 */
package com.weldalin.mzcz.widget.popup2;

import android.content.Context;
import android.view.animation.Animation;

import razerdp.basepopup.BasePopupWindow;

/**
 * Constructors pass straight through to BasePopupWindow. Both animations are the default scale:
 * in on show, out on dismiss.
 */
public abstract class AnimatedBasePopup extends BasePopupWindow {

    public AnimatedBasePopup(Context context) {
        super(context);
    }

    public AnimatedBasePopup(Context context, boolean touchable) {
        super(context, touchable);
    }

    public AnimatedBasePopup(Context context, int widthSpec, int heightSpec) {
        super(context, widthSpec, heightSpec);
    }

    public AnimatedBasePopup(Context context, int widthSpec, int heightSpec, boolean touchable) {
        super(context, widthSpec, heightSpec, touchable);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation(true);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }
}

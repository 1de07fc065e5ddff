package com.weldalin.mzcz.widget.popup2;

import android.content.Context;
import android.view.animation.Animation;

import i.a.c_2;

/**
 * Constructors pass straight through to c_2. M and O both go through b and differ only in its
 * boolean: false for M, true for O.
 */
public abstract class AnimatedBasePopup extends c_2 {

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
    protected Animation M() {
        return b(false);
    }

    @Override
    protected Animation O() {
        return b(true);
    }
}

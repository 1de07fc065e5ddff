package com.weldalin.mzcz.widget;

import android.content.Context;
import android.view.View;

/**
 * The items a {@link RollView} rolls through.
 */
public interface RollAdapter {
    int getCount();

    View getView(Context context, int index);
}

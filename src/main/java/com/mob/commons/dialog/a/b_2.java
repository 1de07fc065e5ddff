/*
 * Subclass of a whose override of a(LinearLayout) leaves the given layout untouched.
 */
package com.mob.commons.dialog.a;

import android.content.Context;
import android.widget.LinearLayout;

public class b_2 extends a {

    public b_2(Context context) {
        super(context);
    }

    @Override
    protected void a(LinearLayout layout) {

    }
}

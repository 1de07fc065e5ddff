/* Stand-in for DToast (com.dovar.dtoast), which is not served: a plain own version on android.widget.Toast with a
 * custom view. */
package com.dovar.dtoast;

import android.view.View;

public interface IToast {
    IToast setView(View view);

    IToast setGravity(int gravity, int xOffset, int yOffset);

    IToast setText(int id, String text);

    void show();

    void showLong();
}

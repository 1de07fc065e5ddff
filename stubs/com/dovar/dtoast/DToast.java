/* Stand-in for DToast (com.dovar.dtoast), which is not served: a plain own version on android.widget.Toast with a
 * custom view. */
package com.dovar.dtoast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class DToast {
    public static IToast make(Context context) {
        // A plain android.widget.Toast is always used here, unlike DToast, which shows its view
        // through a window so that it still appears when system notifications are turned off.
        return new SystemToast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static final class SystemToast implements IToast {
        private final Toast toast;
        private View view;

        SystemToast(Context context) {
            toast = new Toast(context);
        }

        @Override
        public IToast setView(View view) {
            this.view = view;
            toast.setView(view);
            return this;
        }

        @Override
        public IToast setGravity(int gravity, int xOffset, int yOffset) {
            toast.setGravity(gravity, xOffset, yOffset);
            return this;
        }

        @Override
        public IToast setText(int id, String text) {
            View v = view == null ? null : view.findViewById(id);
            if (v instanceof TextView) ((TextView) v).setText(text);
            return this;
        }

        @Override
        public void show() {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void showLong() {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }
}

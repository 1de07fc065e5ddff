/*
 * Base popup for dialogs with one acknowledge button: it sets a shadow backdrop, ignores outside
 * taps and the back key, and closes only through the view with id ok.
 */
package com.weldalin.mzcz.mvp.view.common;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ViewUtils2;

import razerdp.basepopup.BasePopupWindow;

public abstract class BaseOkDialog extends BasePopupWindow implements View.OnClickListener {

    public BaseOkDialog(Context ctx) {
        super(ctx);
        setBackgroundColor(ContextCompat.getColor(ctx, R.color.shadow));
        setOutSideDismiss(false);
        setBackPressEnable(false);

        // The ok view is optional. A layout without it gets no listener, which leaves the popup
        // with no built-in way to close.
        View ok = findViewById(R.id.ok);
        if (ok != null) ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that ViewUtils2.isFastClick flags are ignored; any other tap dismisses the popup.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        dismiss();
    }
}

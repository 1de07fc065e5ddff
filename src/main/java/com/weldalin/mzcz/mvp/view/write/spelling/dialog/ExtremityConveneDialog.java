/*
 * Behaves as SpellingInviteNewDialog with its own layout; newInstance attaches an empty argument
 * bundle and makes the dialog non-cancelable before returning it.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.dialog;

import android.os.Bundle;

import com.weldalin.mzcz.R;

public class ExtremityConveneDialog extends SpellingInviteNewDialog {

    public static ExtremityConveneDialog newInstance() {
        Bundle bundle = new Bundle();
        ExtremityConveneDialog dialog = new ExtremityConveneDialog();
        dialog.setArguments(bundle);
        dialog.cancelable(false);
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_extremity_convene;
    }

}

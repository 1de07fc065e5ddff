/*
 * Hides, shows or toggles the soft keyboard through the InputMethodManager taken from the view's
 * context; each method does nothing when that service is unavailable.
 */
package com.weldalin.mzcz.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 *  软键盘隐藏与显示
 */

public class KeyboardHelper {
    public static void hideKeyboard(View view){
        // Focus is cleared before hiding; the window token tells the input method which window's
        // keyboard to close.
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            // The view must hold focus before showSoftInput can show the keyboard for it.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    public static void toggleKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.toggleSoftInput(0, 0);
        }
    }
}

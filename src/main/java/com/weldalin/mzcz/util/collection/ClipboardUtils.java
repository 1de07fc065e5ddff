/*
 * Puts the given text on the system clipboard as a single plain-text clip with the given label,
 * replacing whatever clip was there.
 */
package com.weldalin.mzcz.util.collection;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    /** 复制文字到剪切版 */
    public static void copyToClipboard(Context context, String label, CharSequence text) {
        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}

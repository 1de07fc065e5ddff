package com.weldalin.mzcz.util.collection;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sellarel.topsnackbar.Prompt;
import com.sellarel.topsnackbar.TSnackbar;
import com.weldalin.mzcz.R;

public class SnackbarUtils {

    /** 显示错误 */
    public static void showError(Activity activity, @NonNull CharSequence text) {
        // A null activity shows nothing. The icon, colours and LENGTH_SHORT make up the standard
        // error look.
        if (activity == null) return;
        createSnackbar(activity, text, TSnackbar.LENGTH_SHORT, Prompt.ERROR)
                .setIconLeft(R.drawable.icon_toast_warnning)
                .setMessageTextColor(ContextCompat.getColor(activity, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.error))
                .show();
    }

    /**
     * Same as showError, except that the duration passed is LENGTH_LONG.
     */
    public static void showErrorLong(Activity activity, @NonNull CharSequence text) {
        if (activity == null) return;
        createSnackbar(activity, text, TSnackbar.LENGTH_LONG, Prompt.ERROR)
                .setIconLeft(R.drawable.icon_toast_warnning)
                .setMessageTextColor(ContextCompat.getColor(activity, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.error))
                .show();
    }


    /** 显示成功 */
    public static void showSuccess(Activity activity, @NonNull CharSequence text) {
        // Differs from showError in icon, colours and the 13sp text size.
        if (activity == null) return;
        createSnackbar(activity, text, TSnackbar.LENGTH_SHORT, Prompt.SUCCESS)
                .setIconLeft(R.drawable.icon_toast_success)
                .setMessageTextSize(13)
                .setMessageTextColor(ContextCompat.getColor(activity, R.color.top_snack_bar_text))
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.top_snack_bar_bg))
                .show();
    }

    /** 警告 */
    public static void showDefault(Activity activity, @NonNull CharSequence text) {
        if (activity == null) return;
        createWarningSnackbar(activity, text, TSnackbar.LENGTH_SHORT).show();
    }

    /**
     * Returned without the final show() call that showDefault adds, so callers can adjust it first.
     * Unlike the show methods, this does not check the activity for null.
     */
    public static TSnackbar createWarningSnackbar(Activity activity, @NonNull CharSequence text, int duration) {
        return createSnackbar(activity, text, duration, Prompt.WARNING)
                .setIconLeft(R.drawable.icon_toast_warnning)
                .setMessageTextColor(ContextCompat.getColor(activity, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.blue));
    }

    public static TSnackbar createSnackbar(Activity activity, @NonNull CharSequence text, int duration, Prompt prompt) {
        // Attached to the root of the content view's hierarchy, which is the window's top-level
        // view, not the content frame.
        TSnackbar snackbar = TSnackbar.make((ViewGroup) activity.findViewById(android.R.id.content).getRootView(), text, duration, 0)
                .setPrompt(prompt);
        // 重新调整 TSnackbar
        int t = (int) activity.getResources().getDimension(R.dimen.top_snackbar);
        ViewGroup.LayoutParams lp = snackbar.getView().getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 沉浸式状态栏情况
            // On API 19 and up the height is top_snackbar plus the status bar height. Below that,
            // only the dimension is used.
            lp.height = t + com.sellarel.topsnackbar.StatusBarUtils.getStatusBarHeight(activity);
        } else {// 非沉浸式状态栏 直接设置高度
            lp.height = t;
        }
        TextView tv = snackbar.getMessageView();
        // The text view takes the full bar height and stays on one line with an ellipsis, so long
        // text never makes the bar taller.
        tv.setHeight(lp.height);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return snackbar;
    }
}

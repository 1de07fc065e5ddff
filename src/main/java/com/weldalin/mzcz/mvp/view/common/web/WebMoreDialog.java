/*
 * A dialog that slides in from the bottom, takes a URL through its arguments and offers copy and
 * cancel buttons. Copy puts the URL on the clipboard and shows a success snackbar, and either
 * button then closes the dialog.
 */
package com.weldalin.mzcz.mvp.view.common.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

public class WebMoreDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Read from the arguments in onCreate; stays null when none were given.
     */
    private String url;

    private void copyUrlToClipboard() {
        ClipboardManager manager = (ClipboardManager) BaseApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no snackbar appears.
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("示例应用", url));
            SnackbarUtils.showSuccess(getActivity(), "已复制到剪切板");
        }
    }

    /**
     * Storing the URL in the arguments lets it come back when the system recreates the dialog.
     */
    public static WebMoreDialog newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        WebMoreDialog dialog = new WebMoreDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_web_more;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    protected void onContextReady(Context context) {

    }

    @Override
    public void onViewReady(Context context, View root) {
        root.findViewById(R.id.cancel).setOnClickListener(this);
        root.findViewById(R.id.copy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is ignored and leaves the dialog open.
        if (ViewUtils2.isFastClick(v)) return;

        int id = v.getId();
        if (id == R.id.copy){
            copyUrlToClipboard();
        }
        // Runs for both buttons, after any copy.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            this.url = args.getString("url");
        }
    }
}

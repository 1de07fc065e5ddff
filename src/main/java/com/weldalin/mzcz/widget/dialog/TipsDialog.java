/*
 * Generic notice dialog with a title, a message and one button, whose texts arrive through the
 * arguments under "TITLE", "TIPS" and "BTN". Tapping the button passes the dialog's fragment tag
 * to an OkListener, found on the parent fragment or host context, and then dismisses. This lets
 * one host tell several tips dialogs apart by the tag each was shown with. CommunityTipsDialog
 * reuses all of this and only swaps the layout.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 通用系列：提示意见
 */
public class TipsDialog extends BaseDialog implements View.OnClickListener {
    /** 提示意见，监听点击【知道了】 */
    public interface OkListener {
        void onOk(String tag);
    }

    private OkListener listener;

    public static TipsDialog newInstance(String title, String tips, String btn) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("TIPS", tips);
        bundle.putString("BTN", btn);
        TipsDialog dialog = new TipsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Uses "知道了" ("got it") as the button text.
     */
    public static TipsDialog newInstanceDefault(String title, String tips) {
        return newInstance(title, tips, "知道了");
    }

    public TipsDialog() {
        super(1, false, true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Fragment parent = getParentFragment();
        if (parent instanceof OkListener) {
            listener = (OkListener) parent;
        } else if (context instanceof OkListener) {
            listener = (OkListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        if (listener != null) {
            // getTag returns the tag the dialog was shown with, or null if it was shown without
            // one.
            listener.onOk(getTag());
        }
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_tips;
    }

    @Override
    public void onViewReady(Context context, View view) {
        TextView title = view.findViewById(R.id.title);
        TextView tips = view.findViewById(R.id.tips);
        TextView ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(this);

        // With no arguments, the three views keep their layout texts.
        Bundle arguments = getArguments();
        if (arguments != null) {
            title.setText(arguments.getString("TITLE"));
            tips.setText(arguments.getString("TIPS"));
            ok.setText(arguments.getString("BTN"));
        }
    }

    /**
     * Needs its own factories because TipsDialog.newInstance always creates a plain TipsDialog.
     * The return type stays TipsDialog, so callers handle both kinds the same way.
     */
    public static class CommunityTipsDialog extends TipsDialog {
        public static TipsDialog newInstance(String title, String tips, String btn) {
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", title);
            bundle.putString("TIPS", tips);
            bundle.putString("BTN", btn);
            CommunityTipsDialog dialog = new CommunityTipsDialog();
            dialog.setArguments(bundle);
            return dialog;
        }

        public static TipsDialog newInstanceDefault(String title, String tips) {
            return newInstance(title, tips, "知道了");
        }

        @Override
        public int getLayoutRes() {
            return R.layout.dialog_tips_community;
        }
    }
}

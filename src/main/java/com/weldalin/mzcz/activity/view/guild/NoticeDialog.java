/*
 * Shows a centred dialog with a group notice text passed in through the fragment arguments, and
 * closes itself when the text is absent or the close label is tapped.
 */
package com.weldalin.mzcz.activity.view.guild;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;

/**
 * 小组 -> 小组公告-弹框
 */
public class NoticeDialog extends BaseDialog {

    public NoticeDialog() {
        super(Gravity.CENTER, true, true);
    }

    public static NoticeDialog newInstance(String noticePush) {
        NoticeDialog dialog = new NoticeDialog();
        Bundle args = new Bundle();
        args.putString("noticePush", noticePush);
        dialog.setArguments(args);
        // cancelable(false) is applied to every instance built here, so closing relies on the
        // textClose listener set in onViewReady.
        dialog.cancelable(false);
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_team_notice;
    }


    @Override
    public void onViewReady(Context context, View view) {
        // If there are no arguments or no "noticePush" string, there is nothing to show, so the
        // dialog dismisses itself before touching any views.
        if (getArguments() == null) {
            dismiss();
            return;
        }
        String noticePush = getArguments().getString("noticePush");
        if (noticePush == null) {
            dismiss();
            return;
        }
        TextView textNotice = view.findViewById(R.id.textNotice);
        textNotice.setText(noticePush);

        view.findViewById(R.id.textClose).setOnClickListener(view1 -> {
            dismiss();
        });

    }
}

/*
 * Shows a centered dialog, marked cancelable(false), with a plain text announcement passed as a
 * string argument. It closes itself at once when the arguments or the string are missing;
 * otherwise it closes through its close text.
 */
package com.weldalin.mzcz.mvp.view.write.guild.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;

/**
 * 公告推送提醒Dialog
 */
public class GuildNoticeDialog extends BaseDialog {

    public static GuildNoticeDialog newInstance(String notice) {
        GuildNoticeDialog dialog = new GuildNoticeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("noticePush", notice);
        dialog.setArguments(bundle);
        dialog.cancelable(false);
        return dialog;
    }

    public GuildNoticeDialog() {
        super(Gravity.CENTER, true, true);
    }

    @Override
    public void onViewReady(Context context, View root) {
        if (getArguments() == null) {
            dismiss();
            return;
        }
        // A missing key yields null and is handled the same way as a missing bundle.
        String notice = getArguments().getString("noticePush");
        if (notice == null) {
            dismiss();
            return;
        }

        TextView content = root.findViewById(R.id.textNotice);
        content.setText(notice);

        // The close text is the only control this dialog wires.
        root.findViewById(R.id.textClose).setOnClickListener(v -> dismiss());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_guild_notice;
    }
}

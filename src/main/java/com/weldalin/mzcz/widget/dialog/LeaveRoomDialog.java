/*
 * Shows a notice, built with cancelable(false), with a text passed through the arguments and a
 * single yes button that closes it. onCreate reads the text before the view is built, and
 * onViewReady then puts it into the info view.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class LeaveRoomDialog extends BaseDialog implements View.OnClickListener {
    /** 显示信息 */
    private String info;
    private TextView infoView;

    public LeaveRoomDialog() {
        super(1, false, true);
    }

    public static LeaveRoomDialog newInstance(String info) {
        Bundle args = new Bundle();
        args.putString("INFO", info);
        LeaveRoomDialog dialog = new LeaveRoomDialog();
        dialog.setArguments(args);
        // Set here in the factory, so every dialog made through newInstance carries it.
        dialog.cancelable(false);
        return dialog;
    }

    @Override
    public void onViewReady(Context context, View contentView) {
        contentView.findViewById(R.id.yes).setOnClickListener(this);
        infoView = contentView.findViewById(R.id.info);
        infoView.setText(info);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        // Only the yes button has this listener; a fast repeat of it returns early and leaves the
        // dialog open.
        if (v.getId() == R.id.yes) {
            // 不要做任何处理
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            info = args.getString("INFO");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_room_leave;
    }
}

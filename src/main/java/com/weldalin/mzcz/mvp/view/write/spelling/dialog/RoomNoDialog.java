/*
 * Bottom-sliding dialog for the room number passed as the "roomNo" argument, offering copy, reset
 * and cancel. Copy puts the number on the system clipboard as plain text and toasts whether that
 * worked. Every accepted click, whichever button, then dismisses the dialog.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class RoomNoDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate; it stays null when no arguments were given.
     */
    private String roomNo;

    public static RoomNoDialog newInstance(String roomNo) {
        Bundle bundle = new Bundle();
        RoomNoDialog dialog = new RoomNoDialog();
        bundle.putString("roomNo", roomNo);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void onContextReady(Context context) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_room_no;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.textRoomNoCopy).setOnClickListener(this);
        view.findViewById(R.id.textRoomNoReset).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.textRoomNoCopy:
                // The clipboard service comes from the application instance, so copying does not
                // need the dialog to be attached. A null manager leads to the failure toast.
                ClipboardManager cm = (ClipboardManager) BaseApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                final String okText;
                if (cm != null) {
                    ClipData mClipData = ClipData.newPlainText("墨者", roomNo);
                    cm.setPrimaryClip(mClipData);
                    okText = "复制成功";
                } else {
                    okText = "复制失败";
                }
                ToastUtils.show(BaseApp.getInstance(), okText);
                break;
        }

        // Runs for every click that passes the fast-click check, so reset and cancel do nothing
        // except close the dialog.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            roomNo = bundle.getString("roomNo");
        }
    }
}

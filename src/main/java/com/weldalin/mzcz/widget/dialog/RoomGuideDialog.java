/*
 * Shows the explanation of writing lock mode, with part of the text highlighted, and lets the user
 * go on or back out. Yes calls onRoomGuideGo on the Callback found in onAttach; cancel and no only
 * dismiss.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 码字锁定模式说明
 */
public class RoomGuideDialog extends BaseDialog implements View.OnClickListener {
    private Callback callback;

    public static RoomGuideDialog newInstance() {
        return new RoomGuideDialog();
    }

    public RoomGuideDialog() {
        super(1, false, true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_room_guide;
    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.cancel).setOnClickListener(this);
        v.findViewById(R.id.yes).setOnClickListener(this);
        v.findViewById(R.id.no).setOnClickListener(this);
        TextView guideView = v.findViewById(R.id.guide);

        String guide = "　　当开启码字锁定功能后，码字界面将会被锁定，无法打开手机其他页面。只有码完规定字数或达到规定码字时间，才会解锁。锁定过程中快速胡乱打字和大量复制不计字数，剪切、删除将会扣除相应字数，请慎重开启码字锁定，开启时不要删除先前章节。\n　　每人每周拥有一次强制退出锁定模式的机会（每周日晚24:00刷新）。";
        SpannableStringBuilder ss = new SpannableStringBuilder(guide);
        // The span offsets 57 to 84 are fixed character indices into guide, so changing the
        // wording before or inside that stretch moves the highlight. The colour is an ARGB hex
        // string parsed at runtime.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFBA15")), 57, 84, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        guideView.setText(ss);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked first, then the host context; with neither, yes only
        // dismisses.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof Callback) {
            callback = (Callback) parentFragment;
        } else {
            if (context instanceof Callback) {
                callback = (Callback) context;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A flagged fast tap is ignored entirely, without dismissing.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.yes:
                if (callback != null) {
                    callback.onRoomGuideGo();
                }
                break;
        }
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the host is not referenced after destruction.
        callback = null;
    }

    public interface Callback {
        void onRoomGuideGo();
    }
}

/*
 * Confirmation before a forced exit from lock mode, showing how many forced exits remain this
 * week. The remaining count comes in through the arguments and is read in onCreate. onContextReady
 * writes it into the message, highlighting the number in the error colour. Only yes notifies the
 * Callback; cancel and no just dismiss.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 强制退出锁定模式确认
 */
public class RoomExitDialog extends BaseDialog implements View.OnClickListener {
    private TextView infoView;
    private int count;
    private Callback callback;

    /**
     * The count travels as an int argument; getInt in onCreate returns 0 if the key is absent.
     */
    public static RoomExitDialog newInstance(int count) {
        Bundle args = new Bundle();
        args.putInt("COUNT", count);
        RoomExitDialog fragment = new RoomExitDialog();
        fragment.setArguments(args);
        fragment.cancelable(false);
        return fragment;
    }

    public RoomExitDialog() {
        super(1, false, true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_room_exit;
    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.cancel).setOnClickListener(this);
        v.findViewById(R.id.yes).setOnClickListener(this);
        v.findViewById(R.id.no).setOnClickListener(this);
        infoView = v.findViewById(R.id.info);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            // Only yes reaches the callback; every other registered view falls through to dismiss.
            case R.id.yes:
                if (callback != null) {
                    callback.onRoomExitGo();
                }
                break;
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            count = getArguments().getInt("COUNT");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
    }

    @Override
    protected void onContextReady(Context context) {
        // Builds the message around count and writes it to infoView, so infoView must already have
        // been found in onViewReady.
        String info = "　　本周您还有 " + count + " 次强制退出锁定模式的机会，使用后本周内将无法再次退出锁定，是否仍要强制退出锁定模式？";
        SpannableStringBuilder ss = new SpannableStringBuilder(info);
        // 高亮剩余次数
        int start = 8;
        // The start index 8 is where the number begins: two full-width spaces, five characters of
        // text and one ASCII space come before it. The end is the space before the last 次, so
        // count 3 gives the span 8 to 9 (just "3") and count 12 gives 8 to 10. The later 次 in the
        // text has no space before it and is not matched.
        int end = info.lastIndexOf(" 次");
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.error)), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoView.setText(ss);
    }

    public interface Callback {
        void onRoomExitGo();
    }
}

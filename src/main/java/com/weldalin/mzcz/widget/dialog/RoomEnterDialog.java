/*
 * Collects the target for a locked writing session. The user picks a word-count tab or a time tab,
 * edits a number and confirms. A tab click sets the mode field (1 for words, 2 for time), prefills
 * a default and resets the hint and error text. Confirming runs enter() to parse and range-check
 * the number; if it passes, the mode and count go to the Callback and the dialog closes. A
 * rejected number leaves the dialog open with an error message in tipsView.
 */
package com.weldalin.mzcz.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.type.RoomMode;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 设置书写量和坚持时间
 */
public class RoomEnterDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Sent with the count; it is always set together with the selected tab in onClick.
     */
    private @RoomMode int mode;
    private TextView wordsModeTab, timeModeTab;
    private TextView hintView;
    private EditText contentInput;
    private TextView tipsView;
    private Callback callback;

    public static RoomEnterDialog newInstance() {
        return new RoomEnterDialog();
    }

    public RoomEnterDialog() {
        super(1, false, true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_room_enter;
    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.cancel).setOnClickListener(this);
        v.findViewById(R.id.yes).setOnClickListener(this);
        v.findViewById(R.id.no).setOnClickListener(this);
        wordsModeTab = v.findViewById(R.id.modeWords);
        wordsModeTab.setOnClickListener(this);
        timeModeTab = v.findViewById(R.id.modeTime);
        timeModeTab.setOnClickListener(this);
        hintView = v.findViewById(R.id.hint);
        contentInput = v.findViewById(R.id.content);
        tipsView = v.findViewById(R.id.tips);

        // Simulating a tap on the words tab gives the initial state, mode 1 with 500 prefilled.
        // The call goes through onClick, so it passes the same checks as a real tap.
        wordsModeTab.callOnClick();
    }

    @Override
    public void onAttach(@NonNull Context context) {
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

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (callback != null) {
            switch (v.getId()) {
                case R.id.modeWords: {
                    // Tapping the active tab again returns early, so the number the user typed is
                    // not replaced by the default.
                    if (wordsModeTab.isSelected()) {
                        return;
                    }
                    mode = 1;
                    wordsModeTab.setSelected(true);
                    timeModeTab.setSelected(false);

                    contentInput.setText("500");
                    // Puts the cursor after the prefilled default so typing continues at the end.
                    contentInput.setSelection(contentInput.getText().length());
                    hintView.setText("请输入您要完成的字数：");
                    tipsView.setText(null);
                    // Tab switches return instead of breaking, so the dialog stays open.
                    return;
                }
                case R.id.modeTime: {
                    if (timeModeTab.isSelected()) {
                        return;
                    }
                    mode = 2;
                    wordsModeTab.setSelected(false);
                    timeModeTab.setSelected(true);

                    contentInput.setText("10");
                    contentInput.setSelection(contentInput.getText().length());
                    hintView.setText("请输入您想要坚持的时间(分钟)：");
                    tipsView.setText(null);
                    return;
                }
                case R.id.yes: {
                    int count = enter();
                    // enter() returns 0 for any rejected input, and every accepted value is at
                    // least 10, so 0 always means invalid. Returning here keeps the dialog up with
                    // the error shown.
                    if (count > 0) {
                        callback.onEnterRoom(mode, count);
                    } else {
                        return;
                    }
                    break;
                }
            }
        }
        // Reached by yes after a valid entry, and by cancel or no, which have no case of their
        // own.
        dismiss();
    }

    @SuppressLint("SetTextI18n")
    private int enter() {
        int count;
        try {
            count = Integer.parseInt(contentInput.getText().toString());
        } catch (Exception e) {
            tipsView.setText("输入格式不正确");
            return 0;
        }

        // The range comes from which tab is selected rather than from mode; onClick keeps the two
        // in step.
        if (wordsModeTab.isSelected()) {
            if (count < 500) {
                tipsView.setText("期望字数不得少于500字");
                return 0;
            }
            if (count > 200000) {
                tipsView.setText("期望字数最多200000字");
                return 0;
            }
        } else {
            if (count < 10) {
                tipsView.setText("坚持时间不得少于10分钟");
                return 0;
            }
            if (count > 24 * 60) {
                tipsView.setText("坚持时间最长24小时");
                return 0;
            }
        }
        return count;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
    }

    public interface Callback {
        void onEnterRoom(@RoomMode int mode, int count);
    }
}

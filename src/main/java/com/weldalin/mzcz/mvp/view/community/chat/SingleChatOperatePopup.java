/*
 * Action menu popup placed at the top center, with a delete button and optional copy and report
 * buttons. Each click forwards to the OperateListener and then dismisses the popup. onDismiss
 * drops the listener, so an instance reaches its listener only until it first closes.
 */
package com.weldalin.mzcz.mvp.view.community.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.weldalin.mzcz.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 功能：单聊删除 举报 复制 弹窗
 */
public class SingleChatOperatePopup extends BasePopupWindow implements View.OnClickListener {

    private OperateListener listener;

    /**
     * Copy and report are made visible and clickable only when their flag is true; delete is
     * always wired.
     */
    public SingleChatOperatePopup(Context context, boolean copy, boolean report, OperateListener listener) {
        super(context);
        this.listener = listener;
        setOffsetY(-5);
        setBackgroundColor(0);
        setPopupGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        findViewById(R.id.delete).setOnClickListener(this);
        if (copy) {
            View copyButton = findViewById(R.id.copy);
            copyButton.setVisibility(View.VISIBLE);
            copyButton.setOnClickListener(this);
        }
        if (report) {
            View reportButton = findViewById(R.id.report);
            reportButton.setVisibility(View.VISIBLE);
            reportButton.setOnClickListener(this);
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_single_chat_operate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy:
                if (listener != null) {
                    listener.copy();
                }
                break;
            case R.id.delete:
                if (listener != null) {
                    listener.delete();
                }
                break;
            case R.id.report:
                if (listener != null) {
                    listener.report();
                }
                break;
            default: break;
        }
        // Dismisses after any click, whether or not a listener is set.
        dismiss();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Cleared on dismiss, so showing the same instance again reaches no listener; build a new
        // popup for a new listener.
        listener = null;
    }

    public interface OperateListener {
        /** 删除 */
        void delete();
        /** 复制 */
        void copy();
        /** 举报 */
        void report();
    }
}

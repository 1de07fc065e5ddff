/*
 * Asks for a book name and hands the trimmed, non-empty result to an OnCreateFasterListener found
 * in the parent fragment or host context. A TextLengthTipsView bound to the name field turns the
 * OK button on or off as the length changes, and any click that gets past the fast-click check
 * closes the dialog.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.WriteNameEditText;

/**
 * 快速创建弹出窗口.
 */
public class CreateBookFasterDialog extends BaseDialog implements View.OnClickListener {
    public static CreateBookFasterDialog newInstance() {
        return new CreateBookFasterDialog();
    }

    private OnCreateFasterListener listener;
    private WriteNameEditText nameInput;
    private TextLengthTipsView lengthTips;
    private TextView okButton;

    public CreateBookFasterDialog() {
        super(1, false, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof OnCreateFasterListener) {
            this.listener = (OnCreateFasterListener) parentFragment;
        } else if (context instanceof OnCreateFasterListener) {
            this.listener = (OnCreateFasterListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // A fast repeat click is ignored entirely; every other click, OK or cancel, ends in
        // dismissAllowingStateLoss.
        if (ViewUtils2.isFastClick(v)) return;
        if (listener != null) {
            if (v.getId() == R.id.ok) {
                String bookName = nameInput.getTrimName();
                // A name that is empty after getTrimName is not passed on, yet the dialog still
                // closes.
                if (!TextUtils.isEmpty(bookName)) {
                    listener.onCreateFaster(bookName);
                }
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener in onDestroy drops the reference to the parent fragment or
        // activity.
        this.listener = null;
    }

    @Override
    public void onViewReady(Context context, View contentView) {
        View view;
        // 取消
        view = contentView.findViewById(R.id.cancel);
        view.setOnClickListener(this);

        // 标题
        nameInput = contentView.findViewById(R.id.name);
        // 长度显示
        lengthTips = contentView.findViewById(R.id.length);
        // 确定
        okButton = contentView.findViewById(R.id.ok);
        okButton.setOnClickListener(this);

        // 书名长度提示，长度变化时更新确定按钮状态
        lengthTips.bind(nameInput, 10, new TextLengthTipsView.LengthChangeListener() {
            @Override
            public void onLengthChange() {
                okButton.setEnabled(true);
            }

            @Override
            public void onLengthValid(boolean isValid) {
                okButton.setEnabled(isValid);
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_write_create_faster;
    }

    public interface OnCreateFasterListener {
        void onCreateFaster(String name);
    }
}

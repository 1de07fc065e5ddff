/*
 * Menu dialog with top, delete and cancel entries that reports the choice to a PostMoreListener
 * and then dismisses itself. The top entry's label and the value sent back both come from the
 * isTop state set in newInstance.
 */
package com.weldalin.mzcz.mvp.view.community.homepage.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class PostMoreDialog extends BaseDialog implements View.OnClickListener {
    private PostMoreListener listener;
    private boolean isTop;

    public static PostMoreDialog newInstance(boolean isTop) {
        PostMoreDialog dialog = new PostMoreDialog();
        dialog.isTop = isTop;
        return dialog;
    }

    /**
     * 弹框按钮监听
     */
    public PostMoreDialog setListener(PostMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // A fast repeat click is dropped without dismissing.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (listener != null) {
            int id = v.getId();
            if (id == R.id.top) {
                // Passes the requested new state, e.g. isTop true sends false; cancel and a null
                // listener fall through to dismiss.
                listener.onTopToggle(!isTop);
            } else if (id == R.id.delete) {
                listener.onDelete();
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isTop and listener are plain fields not kept in the bundle, so a recreated dialog would
        // have lost them and is closed at once.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener reference so the host is not held after the dialog is destroyed.
        listener = null;
    }

    @Override
    protected void onContextReady(Context context) {
    }

    @Override
    public void onViewReady(Context context, View view) {
        TextView top = view.findViewById(R.id.top);
        top.setText(isTop ? "取消置顶" : "置顶");
        top.setOnClickListener(this);
        view.findViewById(R.id.delete).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_homepage_post_user_more;
    }

    public interface PostMoreListener {
        void onTopToggle(boolean isTop);
        void onDelete();
    }
}

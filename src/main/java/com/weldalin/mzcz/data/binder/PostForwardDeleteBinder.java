/*
 * Shows a post whose forwarded original has been deleted, reusing BasePostBinder with a layout of
 * its own. Only the forward's content text is bound here; the holder ignores taps on the forward
 * area and overrides refreshForward and refreshCircles to do nothing.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.view.community.post.PostActionListener;

/**
 * 显示被删除的转发
 * 样式同 BasePostBinder
 */
public class PostForwardDeleteBinder extends BasePostBinder<PostForwardDeleteBinder.PostForwardDeleteHolder> {

    public PostForwardDeleteBinder(PostActionListener postListener) {
        // The second super argument is passed as null.
        super(postListener, null);
    }

    @Override
    @NonNull
    public PostForwardDeleteHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostForwardDeleteHolder(inflater.inflate(R.layout.binder_post_forward_delete, parent, false));
    }

    @Override
    protected void bindExtra(Context context, @NonNull PostForwardDeleteHolder holder, @NonNull PostVo data) {
        // data.forward must be non-null; its content is shown as plain text.
        holder.forwardText.setText(data.forward.content);
    }

    public static class PostForwardDeleteHolder extends BasePostBinder.PostViewHolder {

        PostForwardDeleteHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            // Taps on the forward shadow or text are swallowed; every other view keeps the base
            // handling.
            if (v == forwardShadow || v == forwardText) {
                // 转发内容不可点击
            } else {
                // 处理其它
                super.onClick(v);
            }
        }

        @Override
        public void refreshForward() {
            // 刷新时不处理
        }

        @Override
        void refreshCircles() {
            // 不显示可见圈
        }
    }
}

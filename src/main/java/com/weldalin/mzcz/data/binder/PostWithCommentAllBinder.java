/*
 * Binds the "all comments" row under a post, which only stores the item. Tapping the row opens the
 * post detail screen for that post, with a fast-click guard against repeat taps. postListener is
 * stored but this code never calls it.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostWithCommentVo;
import com.weldalin.mzcz.mvp.view.community.post.PostActionListener;
import com.weldalin.mzcz.mvp.view.community.post.PostDetailActivity;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 全部评论
 *
 */
public class PostWithCommentAllBinder extends ItemViewBinder<PostWithCommentVo.All, PostWithCommentAllBinder.PostWithCommentAllHolder> {
    
    private PostActionListener postListener;
    
    public PostWithCommentAllBinder(PostActionListener postListener) {
        this.postListener = postListener;
    }
    
    @NonNull
    @Override
    protected PostWithCommentAllHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostWithCommentAllHolder(inflater.inflate(R.layout.binder_post_with_comment_all, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull PostWithCommentAllHolder holder, @NonNull PostWithCommentVo.All item) {
        // Nothing is drawn from the item. The layout is static, and the item is kept only for the
        // click.
        holder.item = item;
    }
    
    public class PostWithCommentAllHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PostWithCommentVo.All item;
        
        PostWithCommentAllHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }
    
        /** 打开帖子详情 */
        private void openPostDetail() {
            // Needs item.post to be set, because postId is read from it when the tap happens.
            PostDetailActivity.start(itemView.getContext(), item.post.postId);
        }
    
        @Override
        public void onClick(View v) {
            // Returns early when isFastClick reports true, so rapid taps open the detail screen at
            // most once per allowed interval.
            if (ViewUtils2.isFastClick(v)) return;
            openPostDetail();
        }
    }
}

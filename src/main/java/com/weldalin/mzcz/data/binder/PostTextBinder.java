/*
 * Binds plain text posts using BasePostBinder with the text post layout. The binder adds no views
 * of its own, so bindExtra has nothing to set and the holder only calls its parent constructor.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.view.community.post.PostActionListener;

import me.drakeet.multitype.TypePool;

public class PostTextBinder extends BasePostBinder<PostTextBinder.PostTextViewHolder> {
    /**
     * typeLinker may be null, as its annotation allows. Both values go unchanged to
     * BasePostBinder.
     */
    public PostTextBinder(PostActionListener postListener, @Nullable TypePool typeLinker) {
        super(postListener, typeLinker);
    }

    @NonNull
    @Override
    public PostTextViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostTextViewHolder(inflater.inflate(R.layout.binder_post_text, parent, false));
    }

    @Override
    protected void bindExtra(Context context, @NonNull PostTextViewHolder holder, @NonNull PostVo post) {
    }

    public static class PostTextViewHolder extends PostViewHolder {
        PostTextViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Lists topic labels as plain text rows and, on tap, passes the bound PostCircle to the
 * PostLabelSelectView listener. Each holder remembers the item it last bound so the click handler
 * can report it.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.mvp.view.community.post.PostLabelSelectView;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 话题标签
 */
public class PostLabelSelectBinder extends ItemViewBinder<PostCircle, PostLabelSelectBinder.PostLabelHolder> {
    private PostLabelSelectView listener;

    public PostLabelSelectBinder(PostLabelSelectView listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected PostLabelHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostLabelHolder(inflater.inflate(R.layout.binder_post_label_select, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PostLabelHolder holder, @NonNull PostCircle item) {
        holder.item = item;
        holder.labelView.setText(item.name);
    }

    class PostLabelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView labelView;
        PostCircle item;

        PostLabelHolder(View itemView) {
            super(itemView);
            // The inflated root itself must be a TextView, since it is cast directly instead of
            // being looked up by id.
            labelView = (TextView) itemView;
            labelView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps for which ViewUtils2.isFastClick returns true are dropped before the listener
            // is told.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            // item is the object from the latest onBindViewHolder, so a recycled row reports the
            // label it currently shows.
            listener.selectPostLabel(item);
        }
    }
}

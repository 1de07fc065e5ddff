/*
 * Lists post-label search results as a name and an item count, and hands a tapped label to the
 * PostLabelSelectView. Each bind stores the result on the holder so the click handler can pass it
 * to selectPostLabel.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.PostLabelSearchVo;
import com.weldalin.mzcz.mvp.view.community.post.PostLabelSelectView;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class PostLabelSearchBinder extends ItemViewBinder<PostLabelSearchVo, PostLabelSearchBinder.PostLabelViewHolder> {

    private PostLabelSelectView presenter;

    public PostLabelSearchBinder(PostLabelSelectView presenter) {
        this.presenter = presenter;
    }

    @Override
    @NonNull
    protected PostLabelViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostLabelViewHolder(inflater.inflate(R.layout.binder_post_label_search, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PostLabelViewHolder holder, @NonNull PostLabelSearchVo searchVo) {
        holder.label = searchVo;
        holder.nameView.setText(searchVo.name);
        // The count is formatted with a fixed Chinese locale and a suffix, so a count of 12 shows
        // "12条".
        holder.countView.setText(String.format(Locale.CHINA, "%d条", searchVo.count));
    }

    class PostLabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        PostLabelSearchVo label;
        TextView nameView;
        TextView countView;

        PostLabelViewHolder(View itemView) {
            super(itemView);
            ViewGroup viewGroup = (ViewGroup) itemView;
            // Views are taken by position, not by id: the root must be a ViewGroup whose child 0
            // and child 1 are the name and count TextViews.
            nameView = (TextView) viewGroup.getChildAt(0);
            countView = (TextView) viewGroup.getChildAt(1);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Repeated fast taps are dropped before the stored label is passed on.
            if (ViewUtils2.isFastClick(v)) return;
            presenter.selectPostLabel(label);
        }
    }
}

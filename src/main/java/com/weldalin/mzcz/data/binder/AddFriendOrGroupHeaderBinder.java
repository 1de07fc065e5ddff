/*
 * MultiType item binder that renders a title header row. onCreateViewHolder inflates the header
 * layout, and onBindViewHolder copies the bean's title into the row's TextView. Bean extends
 * AddFriendVo, so a header can be placed in a list typed for AddFriendVo items.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.AddFriendVo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * search header
 */
public class AddFriendOrGroupHeaderBinder extends ItemViewBinder<AddFriendOrGroupHeaderBinder.Bean, AddFriendOrGroupHeaderBinder.AddFriendOrGroupHeaderHolder> {

    public static class Bean extends AddFriendVo {

        public String title;

        public Bean(String title) {
            this.title = title;
        }
    }

    @Override
    @NonNull
    protected AddFriendOrGroupHeaderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AddFriendOrGroupHeaderHolder(inflater.inflate(R.layout.binder_add_friend_or_group_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AddFriendOrGroupHeaderHolder holder, @NonNull Bean bean) {
        holder.item = bean;

        holder.textView.setText(bean.title);
    }
    
    public class AddFriendOrGroupHeaderHolder extends RecyclerView.ViewHolder {

        Bean item;
        TextView textView;

        AddFriendOrGroupHeaderHolder(View itemView) {
            super(itemView);
            // The inflated layout's root view must itself be a TextView, or this cast throws a
            // ClassCastException when the holder is created.
            textView = (TextView) itemView;
        }
    }

}

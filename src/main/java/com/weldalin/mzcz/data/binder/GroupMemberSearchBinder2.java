/*
 * Shows a single tappable search entry row in a member list. Binding only stores the item; a tap,
 * unless ViewUtils2 treats it as a fast repeat, calls the listener's onSearch with no arguments,
 * leaving the caller to decide what search to open.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class GroupMemberSearchBinder2 extends ItemViewBinder<GroupMemberSearchVo, GroupMemberSearchBinder2.GroupMemberSearchViewHolder> {
    private OnSearchListener searchListener;

    public GroupMemberSearchBinder2(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @NonNull
    @Override
    protected GroupMemberSearchViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GroupMemberSearchViewHolder(inflater.inflate(R.layout.binder_guild_member_search, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupMemberSearchViewHolder holder, @NonNull GroupMemberSearchVo item) {
        holder.vo = item;
    }

    public class GroupMemberSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        GroupMemberSearchVo vo;

        GroupMemberSearchViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Drops taps that ViewUtils2.isFastClick rejects so a double tap does not start two
            // searches.
            if (ViewUtils2.isFastClick(v)) return;

            // A null listener makes taps do nothing.
            if (searchListener != null) searchListener.onSearch();
        }
    }

    public interface OnSearchListener {
        void onSearch();
    }

}

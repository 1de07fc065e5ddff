/*
 * Renders the search bar row at the top of a group member list. The row holds no data the click
 * uses: tapping anywhere on it, after the fast-click guard, just calls the SearchListener given at
 * construction. OnSearchListener is a second name for that callback.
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

/**
 * 圈子成员列表: 搜索栏
 */

public class GroupMemberSearchBinder extends ItemViewBinder<GroupMemberSearchVo, GroupMemberSearchBinder.SearchHolder> {
    private SearchListener listener;

    public GroupMemberSearchBinder(SearchListener listener) {
        super();
        this.listener = listener;
    }

    @NonNull
    @Override
    protected SearchHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchHolder(inflater.inflate(R.layout.binder_group_member_search, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchHolder holder, @NonNull GroupMemberSearchVo member) {
        holder.member = member;
    }

    public class SearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        GroupMemberSearchVo member;

        SearchHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            // A null listener is allowed; the tap is then ignored.
            if (listener != null) {
                listener.onSearch();
            }
        }
    }

    /**
     * Single callback with no arguments; the caller decides what searching means.
     */
    public interface SearchListener {
        void onSearch();
    }

    /** {@link SearchListener} under the name the member screens implement. */
    public interface OnSearchListener extends SearchListener {
    }
}

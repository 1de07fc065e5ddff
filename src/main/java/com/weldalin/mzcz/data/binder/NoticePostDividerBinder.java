/*
 * Shows a NoticePostVo.Divider as a static row inflated from its own layout. Binding only records
 * the divider on the holder, and nothing here reads it or handles taps.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.NoticePostVo;

import me.drakeet.multitype.ItemViewBinder;

public class NoticePostDividerBinder extends ItemViewBinder<NoticePostVo.Divider, NoticePostDividerBinder.NoticePostDividerHolder> {
    @Override
    @NonNull
    protected NoticePostDividerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new NoticePostDividerHolder(inflater.inflate(R.layout.binder_notice_post_divider, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull NoticePostDividerHolder holder, @NonNull NoticePostVo.Divider divider) {
        // No views are updated, so every divider row looks the same whatever the divider holds.
        holder.divider = divider;
    }

    public class NoticePostDividerHolder extends RecyclerView.ViewHolder {
        NoticePostVo.Divider divider;
        NoticePostDividerHolder(View itemView) {
            super(itemView);
        }
    }
}

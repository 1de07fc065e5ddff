/*
 * Binds UserPhotoVo entries into binder_group_notice_img cells, a run of rounded notice pictures.
 * The first cell gets a left margin of 16 and every later cell gets 10. An entry with an empty
 * imgUrl shows the add-picture drawable, so it serves as the add slot. A tap on a picture sends
 * the tapped view and its adapter position to the SimpleItemClickListener given at construction.
 */
package com.weldalin.mzcz.mvp.view.community.group.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.user.UserPhotoVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.RoundImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 *  公告 图片VO Binder
 */
public class GroupNoticeImageBinder extends ItemViewBinder<UserPhotoVo, GroupNoticeImageBinder.GroupNoticeImageHolder> {

    /**
     * Final and used without a null check in the holder's click lambda, so a listener must be
     * passed in.
     */
    private final SimpleItemClickListener listener;

    public GroupNoticeImageBinder(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GroupNoticeImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.binder_group_notice_img, parent, false);
        return new GroupNoticeImageHolder(root);
    }


    @Override
    protected void onBindViewHolder(@NonNull GroupNoticeImageHolder holder, @NonNull UserPhotoVo item) {
        // getPosition is 0-based, so the +1 makes 1 mean the first cell: positions 0, 1, 2 get
        // left margins 16, 10, 10.
        int position = getPosition(holder) + 1;
        // The margin is set on both branches, so a recycled cell moved away from the first
        // position drops the wider margin.
        if (position == 1) {
            ViewUtils.setMargins2(holder.photoView, 16, 0, 0, 0);
        } else {
            ViewUtils.setMargins2(holder.photoView, 10, 0, 0, 0);
        }
        // Null or empty URLs both show the add-picture drawable instead of a network load.
        if (TextUtils.isEmpty(item.imgUrl)) {
            holder.photoView.setImageResource(R.drawable.pic_annoucement_add_pic);
        } else {
            GlideImageLoader2.loadPicture(holder.photoView.getContext(), holder.photoView, item.imgUrl);
        }
    }

    class GroupNoticeImageHolder extends RecyclerView.ViewHolder {
        private final RoundImageView photoView;
        private GroupNoticeImageHolder(@NonNull View view) {
            super(view);
            photoView = view.findViewById(R.id.imagePhoto);
            // The lambda reads the outer binder's listener and reports the position at tap time,
            // so it stays correct as cells move.
            photoView.setOnClickListener(view1 -> listener.onItemClick(view1, getAdapterPosition()));
        }
    }
}

/*
 * Binds GroupNoticeDto announcements into binder_group_notice rows: an author-and-time line, the
 * notice text, push and top tags, and a thumbnail of the first image. Each bind first hides the
 * three optional views and then shows only those that the item's flags and photo list call for, so
 * a recycled row never keeps another notice's tags or picture. The whole row is the click target,
 * and each tap reports the adapter position to the SimpleItemClickListener passed to the
 * constructor. Binds that carry payloads are passed on to ItemViewBinder's default handling.
 */
package com.weldalin.mzcz.mvp.view.community.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 *  公告VO Binder
 */
public class GroupNoticeBinder extends ItemViewBinder<GroupNoticeDto, GroupNoticeBinder.GroupNoticeHolder> {

    /**
     * Final and set once; onClick calls it without a null check, so a listener must be supplied.
     */
    private final SimpleItemClickListener listener;

    public GroupNoticeBinder(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GroupNoticeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.binder_group_notice, parent, false);
        return new GroupNoticeHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupNoticeHolder holder, @NonNull GroupNoticeDto item) {
        // The two values are joined by four spaces, e.g. nickName "Ann" and createTime "t" give
        // "Ann    t".
        holder.createView.setText(String.format("%s    %s", item.nickName, item.createTime));
        holder.noticeView.setText(item.announcement);

        // Hides all optional views before the flag checks below, because a recycled holder may
        // still show tags or an image from its last notice.
        holder.pushTagView.setVisibility(View.GONE);
        holder.topTagView.setVisibility(View.GONE);
        holder.noticeImageView.setVisibility(View.GONE);

        // 设置置顶和推送
        if (item.pushNewMember) {
            holder.pushTagView.setVisibility(View.VISIBLE);
        }
        if (item.topStatus) {
            holder.topTagView.setVisibility(View.VISIBLE);
        }
        // 第一张图片显示
        if (StringUtils3.isNotEmpty(item.photoList)) {
            // Visibility is gated on photoList, but the URL loaded is entry 0 of getImgList(), the
            // list getImgList returns, not photoList itself.
            holder.noticeImageView.setVisibility(View.VISIBLE);
            GlideImageLoader2.loadPicture(holder.itemView.getContext(), holder.noticeImageView, item.getImgList().get(0));
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupNoticeHolder holder, @NonNull GroupNoticeDto item, @NonNull List<Object> payloads) {

        // Makes no change of its own; payload binds go to the base class.
        super.onBindViewHolder(holder, item, payloads);
    }

    class GroupNoticeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView createView;
        TextView noticeView;
        TextView pushTagView;
        TextView topTagView;
        ImageView noticeImageView;

        /**
         * The row view gets this holder as its click listener once, when the holder is built.
         */
        private GroupNoticeHolder(@NonNull View view) {
            super(view);
            createView = view.findViewById(R.id.textCreate);
            noticeView = view.findViewById(R.id.textNotice);
            pushTagView = view.findViewById(R.id.textTagPush);
            topTagView = view.findViewById(R.id.textTagTop);
            noticeImageView = view.findViewById(R.id.imageNotice);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The whole row is the click target. The listener gets the clicked view together with
            // getAdapterPosition().
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}

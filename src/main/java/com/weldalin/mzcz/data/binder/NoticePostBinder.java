/*
 * Renders post notices as list rows, with the type given at construction choosing both the layout
 * and what gets bound. "like" rows use the like layout and bind only the time below the picture or
 * title. Other types also show the comment content, or a deleted-comment text when content is
 * null. A tap on the avatar opens the user's home page; any other tap on the row opens
 * NoticePostPopup, whose report, reply and post-detail choices the holder forwards to
 * NoticePostListener.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.NoticePostVo;
import com.weldalin.mzcz.data.type.NoticePostType;
import com.weldalin.mzcz.text.RichTextHelper;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.message.NoticePostListener;
import com.weldalin.mzcz.mvp.view.community.message.NoticePostPopup;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class NoticePostBinder extends ItemViewBinder<NoticePostVo, NoticePostBinder.NoticePostViewHolder> {

    /**
     * Fixed for the binder's lifetime and compared with "like" in both the layout choice and
     * binding, so one binder serves a single notice type.
     */
    private @NoticePostType String type;
    private NoticePostListener listener;
    
    public NoticePostBinder(@NoticePostType String type, NoticePostListener listener) {
        this.type = type;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected NoticePostViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The layout depends only on type, so every holder of one binder uses the same layout.
        return new NoticePostViewHolder(inflater.inflate(type.equals("like") ? R.layout.binder_notice_post_like : R.layout.binder_notice_post, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull NoticePostViewHolder holder, @NonNull NoticePostVo noticePost) {
        holder.item = noticePost;
    
        GlideImageLoader2.loadObject(holder.avatarView.getContext(), holder.avatarView, noticePost.avatar);
        UserTypeUtils.setUserVIcon(noticePost.userVImage, holder.userVIcon);
        UserTypeUtils.setUserTypeIcon(noticePost.userType, holder.userTypeView);
        holder.nicknameView.setText(noticePost.nickname);
    
        holder.actionView.setText(noticePost.action);
        // A picture URL takes precedence, then a drawable resource. Only when both are null is the
        // title shown as rich text keyed by postCommentId. The view not in use is hidden each time
        // so recycled rows stay consistent.
        if (noticePost.pictureUrl != null) {
            ViewUtils.hide(holder.titleView);
            ViewUtils.show(holder.pictureView);
            GlideImageLoader2.loadImage(holder.itemView.getContext(), holder.pictureView, noticePost.pictureUrl);
        } else if (noticePost.pictureRes != null) {
            ViewUtils.hide(holder.titleView);
            ViewUtils.show(holder.pictureView);
            holder.pictureView.setImageResource(noticePost.pictureRes);
        } else {
            ViewUtils.hide(holder.pictureView);
            ViewUtils.show(holder.titleView);
            RichTextHelper.getInstance().setRichText(holder.titleView, "title_" + noticePost.postCommentId, noticePost.title);
        }
        // Like rows never touch contentView; only other types bind it.
        if (type.equals("like")) {
            holder.timeView.setText(noticePost.time);
        } else {
            // When content is null, the fixed deleted-comment text is shown and selected is
            // cleared; otherwise the content is rendered with its mentions and selected is set.
            if (noticePost.content == null) {
                holder.contentView.setText("该评论已删除");
                holder.contentView.setSelected(false);
            } else {
                RichTextHelper.getInstance().setRichTextWithMentions(holder.contentView, noticePost.postCommentId, noticePost.content, noticePost.ats);
                holder.contentView.setSelected(true);
            }
            
            holder.timeView.setText(noticePost.time);
        }
    }
    
    public class NoticePostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, NoticePostPopup.NoticePostMenuListener {
        NoticePostVo item;
        ImageView avatarView;
        ImageView userVIcon;
        ImageView userTypeView;
        TextView nicknameView;
        TextView actionView;
        TextView titleView;
        ImageView pictureView;
        
        TextView contentView;
        TextView timeView;
        
        /**
         * The whole row and the avatar share this click listener, and onClick tells them apart.
         */
        NoticePostViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            avatarView.setOnClickListener(this);
            this.userVIcon = (ImageView) itemView.findViewById(R.id.userV);
            this.userTypeView = (ImageView) itemView.findViewById(R.id.userType);
            this.nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            this.actionView = (TextView) itemView.findViewById(R.id.action);
            this.titleView = (TextView) itemView.findViewById(R.id.title);
            this.pictureView = (ImageView) itemView.findViewById(R.id.picture);
            this.contentView = (TextView) itemView.findViewById(R.id.content);
            this.timeView = (TextView) itemView.findViewById(R.id.time);

        }
    
        /**
         * Popup callbacks: each one forwards the bound item and is ignored when there is no
         * listener.
         */
        @Override
        public void onReport() {
            if (listener != null) listener.onReport(item);
        }
    
        @Override
        public void onReply() {
            if (listener != null) listener.onReply(item);
        }
    
        @Override
        public void onPostDetail() {
            if (listener != null) listener.onPostDetail(item);
        }
    
        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped before routing.
            if (ViewUtils2.isFastClick(v)) return;
    
            if (v == avatarView) {
                HomepageActivity.start(itemView.getContext(), item.uid);
            } else {
                // The popup receives the binder's type, item.forbid and this holder as its menu
                // listener.
                NoticePostPopup popup = new NoticePostPopup(itemView.getContext(), type, item.forbid, this);
                popup.showPopupWindow(v);
            }
        }
    }
}

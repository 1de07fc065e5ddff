/*
 * Binds GroupNotifyListDto group notifications into binder_group_notify rows: avatar, auth icon,
 * shortened title, message body and a status button. For messageType 4, the invited user's
 * nickname inside msgBody becomes a clickable span that opens HomepageActivity for that user.
 * refreshStatus turns operationStatus into the button's text, colour, background and enabled
 * state. A PAYLOAD_STATUS_CHANGED payload re-runs only that step, and an empty payload list does a
 * full bind. Taps on the status button, the row layout and the avatar all go to one
 * SimpleItemClickListener with the adapter position, so the listener tells them apart by the view
 * it receives.
 */
package com.weldalin.mzcz.mvp.view.community.group.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.group.GroupNotifyListDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.ColorClickableSpan;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 群通知VO Binder
 */
public class GroupNotifyBinder extends ItemViewBinder<GroupNotifyListDto, GroupNotifyBinder.GroupNotifyHolder> {
    // 用于刷新状态
    public static final int PAYLOAD_STATUS_CHANGED = 10;

    /**
     * May be null; onClick checks before calling it.
     */
    private SimpleItemClickListener listener;

    public GroupNotifyBinder(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GroupNotifyHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.binder_group_notify, parent, false);
        return new GroupNotifyHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupNotifyHolder holder, @NonNull GroupNotifyListDto item) {
        // refreshStatus reads operationStatus from this field, so it must be set before the status
        // is drawn.
        holder.item = item;
        Context context = holder.itemView.getContext();
        // 用户头像
        GlideImageLoader2.loadObject(context, holder.avatarView, item.messageImgUrl);
        // 用户认证标识
        UserTypeUtils.setUserTypeIcon(context, item.userVImage, holder.userVView);
        // 昵称设置
        holder.nicknameView.setText(StringUtils3.ellipsize(item.msgTitle, 10, "..."));
        // 描述
        holder.descView.setMovementMethod(null);
        // The movement method was just cleared, so a recycled row that once held a link does not
        // keep link handling; only type 4 turns it back on. Only this branch reads beInviteUser.
        if (item.messageType == 4) {
            String nickname = item.beInviteUser.nickName;
            SpannableStringBuilder style = new SpannableStringBuilder(item.msgBody);
            // 新成员加入分析，item.msgBody字符串中获取用户昵称的位置，设置跳转
            int start = style.toString().indexOf(nickname);
            // indexOf finds the first match. Example: msgBody "Ann joined" with nickname "Ann"
            // gives start 0 and end 3; if the name is absent, start is -1 and no span is set.
            int end = start + nickname.length();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the clickable
            // range.
            if (start >= 0) style.setSpan(new ColorClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // Uses the context and item captured at bind time to open the invited user's
                    // homepage.
                    HomepageActivity.start(context, item.beInviteUser.uuid);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.descView.setText(style);
            // A ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
            holder.descView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.descView.setText(item.msgBody);
        }
        // 未处理、拒绝、同意 三种状态
        holder.refreshStatus();
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupNotifyHolder holder, @NonNull GroupNotifyListDto item, @NonNull List<Object> payloads) {
        // An empty list means a full rebind; otherwise only the status view is redrawn.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            // Updated first so refreshStatus reads the new item's operationStatus instead of the
            // old one.
            holder.item = item;
            for (Object payload : payloads) {
                // Payloads that are not Integers, and Integers other than PAYLOAD_STATUS_CHANGED,
                // are ignored.
                if (payload instanceof Integer) {
                    int diff = (int) payload;
                    if (diff == PAYLOAD_STATUS_CHANGED) {
                        holder.refreshStatus();
                    }
                }
            }
        }
    }

    public class GroupNotifyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * 用户头像
         */
        ImageView avatarView;
        /**
         * 用户认证标识
         */
        ImageView userVView;
        /**
         * 昵称
         */
        TextView nicknameView;
        /**
         * 信息描述
         */
        TextView descView;
        /**
         * 处理状态
         */
        TextView statusView;
        /**
         * 整体item
         */
        RelativeLayout itemLayout;
        /**
         * 对应群通知
         */
        GroupNotifyListDto item;

        GroupNotifyHolder(@NonNull View view) {
            super(view);
            avatarView = view.findViewById(R.id.avatar);
            userVView = view.findViewById(R.id.userV);
            nicknameView = view.findViewById(R.id.nickname);
            descView = view.findViewById(R.id.textDescInfo);
            statusView = view.findViewById(R.id.textStatus);
            itemLayout = view.findViewById(R.id.relativeItem);
            // The status button, the row layout and the avatar all share this holder as their
            // click handler.
            statusView.setOnClickListener(this);
            itemLayout.setOnClickListener(this);
            avatarView.setOnClickListener(this);
        }

        /**
         * 刷新状态
         */
        void refreshStatus() {
            // Starts from grey text, no background, disabled and visible; only status 1 (pending)
            // changes that to an enabled "同意" button on a blue shape. Status 2 or 3 keeps the grey
            // style with "已同意" or "已拒绝", and any other value hides the view.
            int statusColor = ResourceUtils.getColor(R.color.color_98A2AB);
            Drawable background = null;
            String text = null;
            // A disabled view does not call its click listener, so only a pending status button
            // reaches onClick.
            statusView.setEnabled(false);
            statusView.setVisibility(View.VISIBLE);
            switch (item.operationStatus){
                case 1://等待处理
                    statusView.setEnabled(true);
                    statusColor = ResourceUtils.getColor(R.color.white);
                    background = ResourceUtils.getDrawable(R.drawable.shape_radius13dp_bgcolor_2dbcff);
                    text = "同意";
                    break;
                case 2:
                    text = "已同意";
                    break;
                case 3:
                    text = "已拒绝";
                    break;
                default:
                    statusView.setVisibility(View.GONE);
                    text = "";
                    break;
            }
            // Text, colour and background are applied in every case, even when hidden, so a
            // recycled view drops the previous status's blue background.
            statusView.setText(text);
            statusView.setTextColor(statusColor);
            statusView.setBackground(background);
        }

        @Override
        public void onClick(View view) {
            // Taps that ViewUtils2.isFastClick flags are dropped, so one tap on the button yields
            // a single callback.
            if (ViewUtils2.isFastClick(view)) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}

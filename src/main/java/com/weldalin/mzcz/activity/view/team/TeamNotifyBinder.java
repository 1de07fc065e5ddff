/*
 * Binds team notifications into rows with an avatar, the icon set by UserTypeUtils.setVIcon, a
 * shortened title, a description and a status area that shows either accept and refuse buttons or
 * a status label. A full bind draws everything and then calls updateStatus. A bind with the
 * PAYLOAD_STATUS_CHANGED payload only swaps in the new notification and reruns updateStatus, so a
 * status change does not reload the avatar or rebuild the text. Taps on the avatar, status, accept
 * and refuse views all go to one SimpleItemClickListener with the adapter position, so the
 * receiver must tell them apart by the view.
 */
package com.weldalin.mzcz.activity.view.team;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.group.GroupNotifyListDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.ColorClickableSpan;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 通知
 */
public class TeamNotifyBinder extends ItemViewBinder<GroupNotifyListDto, TeamNotifyBinder.TeamNotifyHolder> {
    // 局部更新申请状态
    public static final int PAYLOAD_STATUS_CHANGED = 10;
    private SimpleItemClickListener itemClickListener;

    public TeamNotifyBinder(SimpleItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected TeamNotifyHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TeamNotifyHolder(inflater.inflate(R.layout.binder_team_notify, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TeamNotifyHolder holder, @NonNull GroupNotifyListDto notify) {
        // Stored first because updateStatus and the click handler read the holder's notification,
        // not a parameter.
        holder.notify = notify;

        Context context = holder.itemView.getContext();
        GlideImageLoader2.loadObject(context, holder.avatarView, notify.messageImgUrl);
        UserTypeUtils.setVIcon(context, notify.userVImage, holder.vIconView);
        holder.nicknameView.setText(StringUtils3.ellipsize(notify.msgTitle, 10, "..."));

        // Cleared on each bind so a recycled holder that last showed a type 4 link does not keep
        // link handling for plain text.
        holder.descView.setMovementMethod(null);
        // Type 4 expects beInviteUser to be non-null. A msgBody without that user's nickname gets
        // no link.
        if (notify.messageType == 4) {
            String nickname02 = notify.beInviteUser.nickName;
            SpannableStringBuilder sb = new SpannableStringBuilder(notify.msgBody);
            // Links the first occurrence of the invited user's nickname; start is -1 when the
            // nickname is absent, and the guard below then skips the span.
            int start = sb.toString().indexOf(nickname02);
            int end = start + nickname02.length();
            ColorClickableSpan span = new ColorClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Reads the notify captured at this full bind, not holder.notify, so a later
                    // payload-only bind does not change where the link leads.
                    HomepageActivity.start(context, notify.beInviteUser.uuid);
                }
            };
            if (start >= 0) sb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.descView.setText(sb);
            holder.descView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.descView.setText(notify.msgBody);
        }

        holder.updateStatus();
    }

    @Override
    protected void onBindViewHolder(@NonNull TeamNotifyHolder holder, @NonNull GroupNotifyListDto notify, @NonNull List<Object> payloads) {
        // RecyclerView passes an empty list for a full rebind; when payloads are present, the
        // row's text and images are left as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, notify);
        } else {
            // 仅刷新数据
            holder.notify = notify;
            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    // Payloads that are not Integers, and other integer values, are ignored,
                    // though the notification reference was already replaced above.
                    if ((int) payload == PAYLOAD_STATUS_CHANGED) holder.updateStatus();
                }
            }
        }
    }


    public class TeamNotifyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatarView, vIconView;
        TextView nicknameView;
        TextView descView;
        ImageView acceptView, refuseView;
        TextView statusView;

        GroupNotifyListDto notify;

        TeamNotifyHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            vIconView = itemView.findViewById(R.id.userV);
            nicknameView = itemView.findViewById(R.id.nickname);
            descView = itemView.findViewById(R.id.textDescInfo);
            statusView = itemView.findViewById(R.id.textStatus);
            refuseView = itemView.findViewById(R.id.imageClickRefuse);
            acceptView = itemView.findViewById(R.id.imageClickAccept);

            statusView.setOnClickListener(this);
            acceptView.setOnClickListener(this);
            refuseView.setOnClickListener(this);
            avatarView.setOnClickListener(this);
        }

        void updateStatus() {
            String status = "";
            // All three views are reset to the label-only state before the switch, so each case
            // changes only what differs; any status outside 1 to 4 hides all three.
            statusView.setVisibility(View.VISIBLE);
            refuseView.setVisibility(View.GONE);
            acceptView.setVisibility(View.GONE);
            // 1等待,2同意,3拒绝,4过期
            switch (notify.operationStatus) {
                case 1:
                    statusView.setVisibility(View.GONE);
                    refuseView.setVisibility(View.VISIBLE);
                    acceptView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    status = "已同意";
                    break;
                case 3:
                    status = "已拒绝";
                    break;
                case 4:
                    status = "已过期";
                    break;
                default:
                    statusView.setVisibility(View.GONE);
                    break;
            }
            statusView.setText(status);
        }

        @Override
        public void onClick(View v) {
            // Fast repeated taps are dropped before reaching the listener, so an accept or refuse
            // is not reported twice.
            if (ViewUtils2.isFastClick(v)) return;
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}

/*
 * Renders one group notification row in a multitype RecyclerView list: avatar, verification badge,
 * shortened title, body text, and either accept/refuse buttons or a status label. The full bind
 * sets every view and ends by calling the holder's updateStatus. The payload bind, given
 * PAYLOAD_UPDATE, reruns only updateStatus, so a caller that changes operationStatus can notify
 * the item with that payload instead of rebinding it. Each holder keeps its last bound item in
 * notify, which updateStatus reads. Taps on the avatar, status, accept and refuse views go to the
 * listener with the adapter position.
 */
package com.weldalin.mzcz.mvp.view.write.guild.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class GroupNotifyBinder extends ItemViewBinder<GroupNotifyListDto, GroupNotifyBinder.NotifyHolder> {
    /**
     * Payload value that the partial bind looks for; sending it with an item change redraws only
     * the status area.
     */
    public static final int PAYLOAD_UPDATE = 10;
    
    /**
     * May be null, in which case taps are ignored.
     */
    private SimpleItemClickListener listener;
    
    public GroupNotifyBinder(SimpleItemClickListener listener) {this.listener = listener;}
    
    @NonNull
    @Override
    protected NotifyHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new NotifyHolder(inflater.inflate(R.layout.binder_guild_notify, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull NotifyHolder holder, @NonNull GroupNotifyListDto item) {
        holder.notify = item;
        Context context = holder.itemView.getContext();
        GlideImageLoader2.loadObject(context, holder.avatarImage, item.messageImgUrl);
        UserTypeUtils.setVerifiedImage(context, item.userVImage, holder.verifiedImage);
        holder.nicknameText.setText(StringUtils3.ellipsize(item.msgTitle, 10, "..."));
        // Holders are recycled, so a link movement method left by an earlier type-4 item is
        // cleared here; only the type-4 branch sets it again.
        holder.descText.setMovementMethod(null);
        if (item.messageType == 4) {
            // the invited user's nickname links to their homepage
            String nickName = item.beInviteUser.nickName;
            SpannableStringBuilder sSb = new SpannableStringBuilder(item.msgBody);
            // Example: body "A invited Bob" with nickname "Bob" gives start 10 and end 13. If the
            // nickname is absent, start is -1 and no span is added, so the body shows as plain
            // text.
            int start = sSb.toString().indexOf(nickName);
            int end = start + nickName.length();
            if (start >= 0) sSb.setSpan(new ColorClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Uses the item and context captured at this bind, so the tap opens the
                    // homepage of the user shown when the span was built.
                    HomepageActivity.start(context, item.beInviteUser.uuid);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.descText.setText(sSb);
            // Without LinkMovementMethod the TextView does not pass touches to the clickable span.
            holder.descText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.descText.setText(item.msgBody);
        }
        holder.updateStatus();
    }
    
    @Override
    protected void onBindViewHolder(@NonNull NotifyHolder holder, @NonNull GroupNotifyListDto item, @NonNull List<Object> payloads) {
        // An empty payload list means RecyclerView wants a full rebind, so the full bind runs
        // instead.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
            return;
        }
        // notify must be updated before updateStatus, because that method reads operationStatus
        // from it. Payload values other than PAYLOAD_UPDATE are ignored.
        holder.notify = item;
        for (Object o : payloads) {
            if (o instanceof Integer && (int) o == PAYLOAD_UPDATE) {
                holder.updateStatus();
            }
        }
    }
    
    /**
     * Declared as an inner class so onClick can reach the binder's listener.
     */
    public class NotifyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatarImage;
        ImageView verifiedImage;
        TextView nicknameText;
        TextView descText;
        TextView statusText;
        ImageView refuseButton;
        ImageView acceptButton;
        
        /**
         * Item from the latest bind; it must be set before updateStatus runs.
         */
        GroupNotifyListDto notify;
        
        NotifyHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatar);
            verifiedImage = itemView.findViewById(R.id.userV);
            nicknameText = itemView.findViewById(R.id.nickname);
            descText = itemView.findViewById(R.id.textDescInfo);
            statusText = itemView.findViewById(R.id.textStatus);
            refuseButton = itemView.findViewById(R.id.imageClickRefuse);
            acceptButton = itemView.findViewById(R.id.imageClickAccept);
            statusText.setOnClickListener(this);
            acceptButton.setOnClickListener(this);
            refuseButton.setOnClickListener(this);
            avatarImage.setOnClickListener(this);
        }
        
        /**
         * Resets all three views first, because a recycled holder may still show the previous
         * item's state. Status 1 shows only the two buttons. Status 2 or 3 shows only the label,
         * with the agreed or refused text. Any other value hides all three, and the label text is
         * then empty.
         */
        void updateStatus() {
            String showStr = "";
            statusText.setVisibility(View.VISIBLE);
            refuseButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            switch (notify.operationStatus) {
                case 1: // 待处理
                    statusText.setVisibility(View.GONE);
                    refuseButton.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.VISIBLE);
                    break;
                case 2: // 已同意
                    showStr = "已同意";
                    break;
                case 3: // 已拒绝
                    showStr = "已拒绝";
                    break;
                default:
                    statusText.setVisibility(View.GONE);
                    break;
            }
            statusText.setText(showStr);
        }
        
        @Override
        public void onClick(View v) {
            // Taps that ViewUtils2.isFastClick judges too close together are dropped.
            if (ViewUtils2.isFastClick(v)) return;
            if (listener != null) {
                // The view v tells the listener which control was tapped, such as accept or
                // refuse, and the position tells it which item.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}

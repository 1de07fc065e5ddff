/*
 * Binds friend-request notice rows in a multitype RecyclerView list. A full bind draws the avatar,
 * verified icon, nickname, age with a gender icon and a read or unread background, then calls
 * bindStatus for the request button and message. A partial bind that carries PAYLOAD_UPDATE
 * redraws only that button and message, so a row's request status can change without reloading the
 * avatar. Clicks on the avatar, the button or the row are debounced and passed, with the adapter
 * position, to one shared item click listener. The signed-in user's uuid is read once in the
 * constructor and compared with each item's target uuid.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.NoticeFollowVo;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.FollowButtonUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.data.type.Gender;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 请求添加好友-UI
 */

public class NoticeFollowBinder extends ItemViewBinder<NoticeFollowVo, NoticeFollowBinder.NoticeFollowHolder> {

    /**
     * In the payload overload, this value triggers a status-only rebind; any other Integer, and
     * any non-Integer payload, is ignored.
     */
    public static final int PAYLOAD_UPDATE = 10;

    private SimpleItemClickListener itemClickListener;

    private final String currentUuid;

    public NoticeFollowBinder(SimpleItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // The uuid is captured once, so this binder keeps the uuid of the user who was signed in
        // when it was built.
        this.currentUuid = SessionManager.getSelf().uuid;
    }

    @NonNull
    @Override
    protected NoticeFollowHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new NoticeFollowHolder(inflater.inflate(R.layout.binder_notice_follow, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull NoticeFollowHolder holder, @NonNull NoticeFollowVo item) {
        holder.item = item;

        Context context = holder.itemView.getContext();
        GlideImageLoader2.loadObject(context, holder.avatar, item.avatar);
        UserTypeUtils.setVerifiedIcon(context, item.userVImage, holder.userV);
        // Nicknames are shortened to 10 characters, with "..." appended.
        holder.nickname.setText(StringUtils3.ellipsize(item.nickname, 10, "..."));
        // An age of 0 shows as empty text, but the gender icon below is still set.
        holder.age.setText(item.age == 0 ? "" : String.valueOf(item.age));
        // Any gender other than MALE gets the female icon, and the selected state follows the same
        // male check.
        ViewUtils.setDrawableLeft(context, holder.age, item.gender == Gender.MALE ? R.drawable.icon_gender_male : R.drawable.icon_gender_female);
        holder.age.setSelected(item.gender == Gender.MALE);
        // Both branches set a color, so a recycled row never keeps the other state's background.
        if (item.haveRead) {
           holder.itemLayout.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        } else {
            holder.itemLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_EEFAFF));
        }

        holder.bindStatus();
    }

    @Override
    protected void onBindViewHolder(@NonNull NoticeFollowHolder holder, @NonNull NoticeFollowVo item, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the item reference is swapped
        // before the payloads are handled, so clicks and bindStatus read the new data.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            holder.item = item;
            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    int payloadId = (int) payload;
                    if (payloadId == PAYLOAD_UPDATE) {
                        holder.bindStatus();
                    }
                }
            }
        }
    }

    public class NoticeFollowHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView avatar;
        ImageView userV;
        TextView nickname,age,descInfo,friendStatus;
        RelativeLayout itemLayout;

        NoticeFollowVo item;

        NoticeFollowHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            avatar.setOnClickListener(this);
            userV = itemView.findViewById(R.id.userV);
            nickname = itemView.findViewById(R.id.nickname);
            itemLayout = itemView.findViewById(R.id.relativeItem);
            age = itemView.findViewById(R.id.age);
            descInfo = itemView.findViewById(R.id.textDescInfo);
            friendStatus = itemView.findViewById(R.id.textfriendStatus);
            friendStatus.setOnClickListener(this);
            itemLayout.setOnClickListener(this);
        }

        void bindStatus() {

            // The second argument tells the helper whether the current user is the recipient of
            // the request.
            FollowButtonUtils.applyFriendRequestButton(friendStatus,currentUuid.equals(item.toUuid),item.operationStatus);
            // The request message is cut to 12 characters.
            descInfo.setText(StringUtils3.truncate(item.messageInfo, 12));
        }

        @Override
        public void onClick(View v) {
            // Repeat taps that come too fast are dropped before they reach the listener.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            if (itemClickListener != null) {
                // The listener gets the clicked view itself, so it can tell the avatar, the button
                // and the row apart. getAdapterPosition returns NO_POSITION while the row is being
                // removed.
                itemClickListener.onItemClick(v,getAdapterPosition());
            }
        }
    }
}

/*
 * Binds a user row in an invite list: avatar, VIP badge, nickname, an optional account code and
 * level icon, and an action button whose text and state follow the invite status. The layout
 * resource comes from the constructor, so the same binder can inflate different row layouts, and
 * the level view is treated as optional. A full bind sets everything, while a payload bind with
 * any String payload redraws only the action button. Taps on the button go to
 * SpellingInviteListener, and taps elsewhere open the user's homepage.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.UserInvite;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class InviteBinder extends ItemViewBinder<UserInvite, InviteBinder.InviteViewHolder> {
    /**
     * Inflated for every row; the caller supplies it so one binder can serve several layouts.
     */
    @LayoutRes
    int layoutRes;
    private SpellingInviteListener listener;

    public InviteBinder(@LayoutRes int layoutRes, SpellingInviteListener listener) {
        this.layoutRes = layoutRes;
        this.listener = listener;
    }

    @NonNull
    @Override
    public InviteViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new InviteViewHolder(inflater.inflate(layoutRes, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InviteViewHolder holder, @NonNull UserInvite item) {
        Context context = holder.itemView.getContext();
        holder.invite = item;
        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);
        GlideImageLoader2.setVipIcon(item.userType, holder.badgeView);
        UserTypeUtils.setNickname(item.userType, holder.nicknameView, item.nickname);
        // An empty or null mzOpenId hides the code line instead of formatting an empty value.
        if (TextUtils.isEmpty(item.mzOpenId)) {
            holder.mzCodeView.setVisibility(View.GONE);
        } else {
            holder.mzCodeView.setVisibility(View.VISIBLE);
            holder.mzCodeView.setText(StringUtils2.formatWith("M号:%s", item.mzOpenId));
        }
        ImageView level = holder.levelView;
        // Some layouts may lack the level view, in which case findViewById returned null and the
        // level image is skipped.
        if (level != null) {
            GlideImageLoader2.loadImage(context, level, holder.invite.levelUrl);
        }
        /* 邀请状态 */
        setInviteStatus(holder, item);
    }

    @Override
    protected void onBindViewHolder(@NonNull InviteViewHolder holder, @NonNull UserInvite item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) onBindViewHolder(holder, item);
        else {
            holder.invite = item;
            for (Object payload : payloads) {
                // The string's content is not read; any String payload only triggers a refresh of
                // the invite status.
                if (payload instanceof String) {
                    setInviteStatus(holder, item);
                }
            }
        }
    }

    private void setInviteStatus(InviteViewHolder holder, UserInvite item) {
        // The button is shown only for a positive status. For 0 or below it is hidden, and the
        // switch then leaves its text and state unchanged.
        ViewUtils2.setViewShown(holder.actionView, item.status > 0);
        // Statuses 3 and 5 leave the button enabled, and only 5 also marks it selected; statuses
        // 1, 2 and 4 give disabled labels.
        switch (item.status) {
            case 1:/* 已在拼字 */
                holder.actionView.setEnabled(false);
                holder.actionView.setSelected(false);
                holder.actionView.setText("已在拼字");
                break;
            case 2:/* 不在线 */
                holder.actionView.setEnabled(false);
                holder.actionView.setSelected(false);
                holder.actionView.setText("不在线");
                break;
            case 3:/* 已邀请 */
                holder.actionView.setEnabled(true);
                holder.actionView.setSelected(false);
                holder.actionView.setText("已邀请");
                break;
            case 4:/* 不接受邀请 */
                holder.actionView.setEnabled(false);
                holder.actionView.setSelected(false);
                holder.actionView.setText("不接受邀请");
                break;
            case 5:/* 邀请拼字 */
                holder.actionView.setEnabled(true);
                holder.actionView.setSelected(true);
                holder.actionView.setText("邀请拼字");
                break;
        }
    }

    public class InviteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The invite last bound, read by onClick for its status and uid.
         */
        UserInvite invite;
        ImageView avatarView;
        ImageView badgeView;
        ImageView levelView;
        TextView nicknameView;
        TextView actionView;
        TextView mzCodeView;

        InviteViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            avatarView = itemView.findViewById(R.id.avatar);
            badgeView = itemView.findViewById(R.id.badge);
            levelView = itemView.findViewById(R.id.level);
            nicknameView = itemView.findViewById(R.id.nickname);
            actionView = itemView.findViewById(R.id.action);
            mzCodeView = itemView.findViewById(R.id.mzCode);
            actionView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            if (v == actionView) {
                // Only status 5 sends the invite. Status 3 is also enabled, but a tap on it does
                // nothing here, and a null listener is allowed.
                if (listener != null && invite.status == 5) {
                    listener.onSpellingInvite(invite);
                }
            } else {
                // 点击打开用户主页
                HomepageActivity.start(itemView.getContext(), invite.uid);
            }
        }
    }

    public interface SpellingInviteListener {
        void onSpellingInvite(UserInvite item);
    }
}

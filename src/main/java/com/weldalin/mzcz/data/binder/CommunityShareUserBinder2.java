/*
 * Lists users a post can be shared to, one row per CommunityShareUserVo showing an avatar, a V
 * icon and a nickname. Binding stores the item on the holder and fills the three views. The holder
 * listens for clicks on the whole row, drops fast repeat taps, and passes its current item to
 * CommunityShareView.shareUser.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserVo;
import com.weldalin.mzcz.mvp.view.community.post.CommunityShareView;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 描述:分享给指定用户
 */
public class CommunityShareUserBinder2 extends ItemViewBinder<CommunityShareUserVo, CommunityShareUserBinder2.CommunityShareUserHolder> {
    /**
     * Holders call shareUser on this listener, and a null listener turns every tap into a no-op.
     */
    private CommunityShareView listener;

    public CommunityShareUserBinder2(CommunityShareView listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected CommunityShareUserHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CommunityShareUserHolder(inflater.inflate(R.layout.binder_community_share_user, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CommunityShareUserHolder holder, @NonNull CommunityShareUserVo item) {
        // The context comes from the row view, so the binder does not need to keep one for image
        // loading.
        Context context = holder.itemView.getContext();
        // Stored so a tap shares the item bound most recently to this recycled holder, not
        // whichever item it showed first.
        holder.item = item;
        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);
        UserTypeUtils.setUserVIcon(item.userVImage, holder.userVIcon);
        holder.nicknameView.setText(item.nickname);
    }

    public class CommunityShareUserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CommunityShareUserVo item;

        ImageView avatarView;   // 头像
        ImageView userVIcon; // V图标
        TextView nicknameView; // 昵称

        CommunityShareUserHolder(View itemView) {
            super(itemView);
            // The listener is on the whole row, so a tap anywhere on it shares the user.
            itemView.setOnClickListener(this);
            avatarView = itemView.findViewById(R.id.avatar);
            userVIcon = itemView.findViewById(R.id.userV);
            nicknameView = itemView.findViewById(R.id.nickname);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            // A null listener makes the tap do nothing.
            if (listener != null) listener.shareUser(item);
        }
    }
}

/*
 * Shows a group the user can share to, as an avatar and a name, and forwards a tap on the row to
 * the CommunityShareView passed to the constructor. The holder keeps the bound
 * CommunityShareGroupVo so the click handler can pass it back to the listener.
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
import com.weldalin.mzcz.data.bean.vo.CommunityShareGroupVo;
import com.weldalin.mzcz.mvp.view.community.post.CommunityShareView;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class CommunityShareGroupBinder extends ItemViewBinder<CommunityShareGroupVo, CommunityShareGroupBinder.ShareGroupHolder> {
    /**
     * May be null; taps are then ignored.
     */
    private CommunityShareView shareGroupListener;

    public CommunityShareGroupBinder(CommunityShareView listener) {
        shareGroupListener = listener;
    }

    @Override @NonNull
    protected ShareGroupHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ShareGroupHolder(inflater.inflate(R.layout.binder_community_share_group, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull final ShareGroupHolder holder, @NonNull CommunityShareGroupVo groupVo) {
        final Context context = holder.itemView.getContext();
        // Stored so onClick shares the group this holder currently shows, not one it showed before
        // being recycled.
        holder.group = groupVo;

        // groupAvatar is handed to loadObject as it is.
        GlideImageLoader2.loadObject(context, holder.avatarView, groupVo.groupAvatar);
        holder.nicknameView.setText(groupVo.groupName);
    }

    public class ShareGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CommunityShareGroupVo group;
        ImageView avatarView;
        TextView nicknameView;

        ShareGroupHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
        }

        @Override
        public void onClick(View v) {
            // Rapid repeated taps are dropped so one tap shares once.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            if (shareGroupListener != null) {
                shareGroupListener.shareGroup(group);
            }
        }
    }
}

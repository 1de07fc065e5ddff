/*
 * Shows a user in a community share list. Each row loads the avatar through GlideImageLoader2 and
 * sets the nickname. The bound item is stored on the holder as user, and the whole row is
 * registered as the holder's click target.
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
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class CommunityShareUserBinder extends ItemViewBinder<CommunityShareUserVo, CommunityShareUserBinder.ShareUserViewHolder> {

    @NonNull
    @Override
    protected ShareUserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ShareUserViewHolder(inflater.inflate(R.layout.binder_community_share_user, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ShareUserViewHolder holder, @NonNull CommunityShareUserVo item) {
        Context context = holder.itemView.getContext();
        // Kept on the holder so its click handler can reach the row's user.
        holder.user = item;

        // The avatar comes from the context of the row's own view, so no outside context is needed
        // at bind time.
        GlideImageLoader2.loadObject(context, holder.avatarView, item.avatar);

        holder.nicknameView.setText(item.nickname);
    }

    public class ShareUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatarView;
        TextView nicknameView;

        CommunityShareUserVo user;

        ShareUserViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
        }

        @Override
        public void onClick(View v) {
            // Only the row itself is registered with this listener, so v here is always itemView.
            if (ViewUtils2.isFastClick(v)) return;
        }
    }
}

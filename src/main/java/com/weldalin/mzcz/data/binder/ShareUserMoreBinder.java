/*
 * Binds a single tap target in the community share user list. The bind only stores the item, and a
 * tap on the row, after the fast-click guard, calls onShareFinish on the CommunityShareView.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserMoreVo;
import com.weldalin.mzcz.mvp.view.community.post.CommunityShareView;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class ShareUserMoreBinder extends ItemViewBinder<CommunityShareUserMoreVo, ShareUserMoreBinder.ShareUserMoreViewHolder> {
    private CommunityShareView listener;

    public ShareUserMoreBinder(CommunityShareView listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ShareUserMoreViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ShareUserMoreViewHolder(inflater.inflate(R.layout.binder_community_share_user_more, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ShareUserMoreViewHolder holder, @NonNull CommunityShareUserMoreVo item) {
        // No views are filled from the item, so the row shows whatever its layout defines.
        holder.item = item;
    }

    public class ShareUserMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CommunityShareUserMoreVo item;
        ImageView avatarView;

        ShareUserMoreViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target; no child view registers a listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // A null listener is tolerated, in which case the tap does nothing.
            if (listener != null) {
                listener.onShareFinish();
            }
        }
    }
}

/*
 * Binds a share-forward row whose views hold no item data; binding only stores the item on the
 * holder. Any tap on the row that passes the fast-click filter calls onShareCancel on the
 * CommunityShareView listener.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.CommunityShareForwardVo;
import com.weldalin.mzcz.mvp.view.community.post.CommunityShareView;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Describe: 分享动态
 */
public class CommunityShareForwardBinder extends ItemViewBinder<CommunityShareForwardVo, CommunityShareForwardBinder.CommunityShareForwardHolder> {

    /**
     * May be null; taps are then ignored.
     */
    private CommunityShareView postListener;

    public CommunityShareForwardBinder(CommunityShareView postListener) {
        this.postListener = postListener;
    }

    @NonNull
    @Override
    protected CommunityShareForwardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CommunityShareForwardHolder(inflater.inflate(R.layout.binder_community_share_forward, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CommunityShareForwardHolder holder, @NonNull CommunityShareForwardVo postForward) {
        // No views are filled from the item, so the row shows only its layout's own content.
        holder.forwardVo = postForward;
    }

    public class CommunityShareForwardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CommunityShareForwardVo forwardVo;

        CommunityShareForwardHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            if (postListener != null) {
                // The same callback runs whichever forward item was tapped.
                postListener.onShareCancel();
            }
        }
    }
}

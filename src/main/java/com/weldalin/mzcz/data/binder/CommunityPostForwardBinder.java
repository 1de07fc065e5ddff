/*
 * Binds a forwarded post as a compact row with an optional cover picture, the forwarder's nickname
 * prefixed with @, and the forwarded content. The content is rendered through the shared
 * RichTextHelper instance. No tap handling is set up in this class.
 */
package com.weldalin.mzcz.data.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.PostForward;
import com.weldalin.mzcz.text.RichTextHelper;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import me.drakeet.multitype.ItemViewBinder;

public class CommunityPostForwardBinder extends ItemViewBinder<PostForward, CommunityPostForwardBinder.CommunityPostForwardHolder> {
    @Override
    @NonNull
    protected CommunityPostForwardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CommunityPostForwardHolder(inflater.inflate(R.layout.binder_community_post_forward, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CommunityPostForwardHolder holder, @NonNull PostForward forward) {
        holder.forward = forward;
        // Rows are recycled, so the cover is hidden explicitly when pictureUrl is null or empty;
        // otherwise an image from an earlier row could stay visible.
        if (!TextUtils.isEmpty(forward.pictureUrl)) {
            holder.cover.setVisibility(View.VISIBLE);
            GlideImageLoader2.loadImage(holder.itemView.getContext(), holder.cover, forward.pictureUrl);
        } else {
            holder.cover.setVisibility(View.GONE);
        }
        // A nickname of reader shows as @reader.
        holder.title.setText(String.format("@%s", forward.getNicknameForward()));
        // The second argument is a key built from forwardPostId, so post 42 uses forward_42; what
        // the helper does with the key is decided inside the helper.
        RichTextHelper.getInstance().setRichText(holder.content, "forward_" + forward.forwardPostId, forward.getContentForward());
    }

    public class CommunityPostForwardHolder extends RecyclerView.ViewHolder {
        PostForward forward;
        TextView title;
        TextView content;
        ImageView cover;
        CommunityPostForwardHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            cover = itemView.findViewById(R.id.cover);
        }
    }
}

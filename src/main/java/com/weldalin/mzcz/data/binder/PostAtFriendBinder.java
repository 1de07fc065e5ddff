/*
 * Lists friends for mentioning in a post, showing each friend's avatar and display name. A tap
 * passes the bound friend to the AtFriendView given at construction. A fast-click guard drops
 * rapid repeat taps.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.FriendVo;
import com.weldalin.mzcz.mvp.view.community.post.AtFriendView;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * &#64;好友
 */
public class PostAtFriendBinder extends ItemViewBinder<FriendVo, PostAtFriendBinder.PostAtFriendHolder> {
    private AtFriendView atListener;
    
    public PostAtFriendBinder(AtFriendView atListener) {
        this.atListener = atListener;
    }
    
    @NonNull
    @Override
    protected PostAtFriendHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostAtFriendHolder(inflater.inflate(R.layout.binder_post_at, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull PostAtFriendHolder holder, @NonNull FriendVo friend) {
        // Stored so the click handler uses the friend currently shown after recycling.
        holder.friend = friend;
    
        GlideImageLoader2.loadObject(holder.itemView.getContext(), holder.avatarView, friend.avatar);
        // Shows the name returned by named() rather than a raw field.
        holder.nicknameView.setText(friend.named());
    }
    
    public class PostAtFriendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatarView;
        TextView nicknameView;
        
        FriendVo friend;
        
        PostAtFriendHolder(View itemView) {
            super(itemView);
            // The whole row is the tap target.
            itemView.setOnClickListener(this);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
        }
        
        @Override
        public void onClick(View v) {
            // Returns early when isFastClick reports true for this view, so a burst of taps
            // mentions the friend at most once per allowed interval.
            if (ViewUtils2.isFastClick(v)) return;
            // atListener is called without a null check, so the binder must be built with a
            // non-null view.
            atListener.atFriend(friend);
        }
    }
}

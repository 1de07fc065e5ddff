/*
 * Base holder for a conversation row. The constructor routes both taps and long presses to the
 * holder itself and finds the avatar and nickname views. Subclasses supply the abstract hooks for
 * the avatar, name, user mark, opening and deleting, and also implement onLongClick. A tap goes
 * straight to openConversation unless ViewUtils2 flags it as too fast.
 */
package com.weldalin.mzcz.data.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ConversationVo;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * Holder of a {@link BaseConversationBinder} row: a tap opens it, a long press goes to
 * onLongClick.
 */
public abstract class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    ConversationVo conversation;
    ImageView avatarView;
    TextView nicknameView;

    ConversationViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        avatarView = itemView.findViewById(R.id.avatar);
        nicknameView = itemView.findViewById(R.id.nickname);
    }

    abstract void loadAvatar();

    abstract void updateNickname();

    abstract void updateUserV();

    abstract void openConversation();

    public abstract void delete();

    /**
     * Empty by default, so a subclass overrides only the parts its row shows.
     */
    void updateDesc() {
    }

    void updateBadge() {
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        openConversation();
    }
}

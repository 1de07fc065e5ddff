/*
 * Binds a chat message that invites the reader into a spelling room, on top of
 * ChatMessageBinderBase. bindContent lets the base bind first, then fills the room name and
 * description and picks the room picture. A tap on the background image sends the room code,
 * inviter id and room number to the message-action callback. The status-icon hook does nothing for
 * this message type.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChatLinkSpellingInvitation;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;

/**
 * 接龙邀请
 */
public class ChatSpellingInvitationBinder2 extends ChatMessageBinderBase<ChatLinkSpellingInvitation, ChatSpellingInvitationBinder2.SpellingInvitationHolder> {
    private BaseMessageBinder.MessageActionListener callback;

    public ChatSpellingInvitationBinder2(BaseMessageBinder.MessageActionListener callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected SpellingInvitationHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SpellingInvitationHolder(inflater.inflate(R.layout.binder_chat_spelling_invitation_group, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull SpellingInvitationHolder holder, @NonNull ChatLinkSpellingInvitation message) {
        super.bindContent(context, holder, message);

        holder.roomNameView.setText(message.roomName);
        holder.roomDescView.setText(message.roomDesc);
        holder.bindImage(context);
    }

    class SpellingInvitationHolder extends ChatMessageBinderBase.ChatMessageViewHolderBase<ChatLinkSpellingInvitation> {
        protected ImageView bgImage;
        TextView roomNameView;
        TextView roomDescView;
        ImageView roomImageView;

        SpellingInvitationHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.bg);
            setupLongClick(bgImage, false, true);
            bgImage.setOnClickListener(this);
            roomNameView = itemView.findViewById(R.id.roomName);
            roomDescView = itemView.findViewById(R.id.desc);
            roomImageView = itemView.findViewById(R.id.roomImage);
            setupLongClick(bgImage, false, true);
        }

        @Override
        BaseMessageBinder.MessageActionListener getActionListener() {
            return callback;
        }

        @Override
        protected void onViewClicked(View v) {
            // All three values are read from the message currently bound to this holder, so a
            // recycled holder always opens the room it shows.
            callback.intoSpellingInvitation(message.roomCode, message.inviterUserId, message.roomNo);
        }

        @Override
        void onStatusIconClick() {
        }

        void bindImage(Context context) {
            // A non-empty roomImage wins and is loaded as an image; only an empty one falls back
            // to a bundled picture chosen by the match pattern.
            if (StringUtils3.isEmpty(message.roomImage)) {
                // Null is checked before the switch because switching on a null enum throws
                // NullPointerException; a null pattern shows the team picture, the same as TEAM.
                if (message.pattern == null) roomImageView.setImageResource(R.drawable.pic_record_match_team);
                else switch (message.pattern) {
                        case TEAM:
                            roomImageView.setImageResource(R.drawable.pic_record_match_team);
                            break;
                        case KNOCKOUT:
                            roomImageView.setImageResource(R.drawable.pic_record_match_eliminate);
                            break;
                        // Every pattern other than TEAM and KNOCKOUT shows the regular-match
                        // picture.
                        default:
                            roomImageView.setImageResource(R.drawable.pic_record_match_regular);
                            break;
                    }
            } else {
                GlideImageLoader2.loadImage(context, roomImageView, message.roomImage);
            }
        }
    }
}

/*
 * Shows a chat message inviting the user into a spelling room, with its name, description, room
 * image and, for compartment rooms, a room number. Taps on the background view call the listener's
 * intoSpellingInvitation with the room code, inviter id and room number. Long presses on the same
 * view are set up through the base MessageViewHolder. bindContent fills the text fields and hands
 * the image to bindRoomImage, which reads the message field held by the base holder.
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
import com.weldalin.mzcz.lib.spelling.SpellingRoomType;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;

public class ChatSpellingInvitationBinder extends BaseMessageBinder<ChatLinkSpellingInvitation, ChatSpellingInvitationBinder.SpellingInvitationViewHolder> {

    private BaseMessageBinder.MessageActionListener listener;

    public ChatSpellingInvitationBinder(MessageActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected SpellingInvitationViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SpellingInvitationViewHolder(inflater.inflate(R.layout.binder_chat_spelling_invitation_single, parent, false));
    }

    @Override
    protected void bindContent(Context context, @NonNull SpellingInvitationViewHolder holder, @NonNull ChatLinkSpellingInvitation invitation) {
        holder.roomNameView.setText(invitation.roomName);
        holder.descView.setText(invitation.roomDesc);
        // bindRoomImage reads the holder's message field, not the invitation parameter.
        holder.bindRoomImage(context);

        // Only COMPARTMENT rooms show a number; for example, roomNo 12 shows as No.12. For other
        // room types the view is hidden, so a recycled row does not keep showing an earlier room's
        // number.
        if (invitation.roomType == SpellingRoomType.COMPARTMENT) {
            ViewUtils.show(holder.roomNoView);
            holder.roomNoView.setText(String.format("No.%s", invitation.roomNo));
        } else {
            ViewUtils.hide(holder.roomNoView);
        }
    }

    class SpellingInvitationViewHolder extends MessageViewHolder<ChatLinkSpellingInvitation> {

        TextView roomNameView;
        TextView descView;
        TextView roomNoView;
        ImageView roomImageView;

        SpellingInvitationViewHolder(@NonNull View itemView) {
            super(itemView);
            View bg = itemView.findViewById(R.id.bg);
            bg.setOnClickListener(this);
            roomNameView = itemView.findViewById(R.id.roomName);
            descView = itemView.findViewById(R.id.desc);
            roomNoView = itemView.findViewById(R.id.roomNo);
            roomImageView = itemView.findViewById(R.id.roomImage);
            setupLongClick(bg, false, true);
        }

        @Override
        void onStatusIconClick() {}

        @Override
        MessageActionListener getActionListener() {
            return listener;
        }

        @Override
        protected void onViewClicked(View view) {
            // The listener is called without a null check, so this binder needs a non-null
            // listener before any tap happens.
            listener.intoSpellingInvitation(message.roomCode, message.inviterUserId, message.roomNo);
        }

        void bindRoomImage(Context context) {
            // An empty roomImage falls back to a drawable chosen by pattern: KNOCKOUT and TEAM
            // have their own, and any other value gets the regular one. A null pattern also
            // gets the regular one.
            if (StringUtils3.isEmpty(message.roomImage) && message.pattern == null) {
                roomImageView.setImageResource(R.drawable.pic_record_match_regular);
            } else if (StringUtils3.isEmpty(message.roomImage)) {
                // This branch is reached only when pattern is non-null, because the null case is
                // caught above, so the switch cannot fail on null.
                switch (message.pattern) {
                    case KNOCKOUT:
                        roomImageView.setImageResource(R.drawable.pic_record_match_eliminate);
                        break;
                    case TEAM:
                        roomImageView.setImageResource(R.drawable.pic_record_match_team);
                        break;
                    default:
                        roomImageView.setImageResource(R.drawable.pic_record_match_regular);
                        break;
                }
            } else {
                // A non-empty roomImage always takes priority over pattern and is loaded through
                // Glide.
                GlideImageLoader2.loadImage(context, roomImageView, message.roomImage);
            }
        }
    }
}

/*
 * Reuses InviteBinder's binding with a guild layout and adds an owner badge, shown only when the
 * invite's guildRole is GuildRole.OWNER.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.UserInvite;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.data.type.GuildRole;

public class InviteGuildBinder extends InviteBinder {

    public InviteGuildBinder(SpellingInviteListener listener) {
        super(R.layout.binder_invite_guild, listener);
    }

    @Override
    @NonNull
    public InviteViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Always builds the guild holder, which is what lets onBindViewHolder cast its holder
        // below.
        return new InviteGuildViewHolder(inflater.inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InviteViewHolder holder, @NonNull UserInvite invite) {
        // The base bind runs first; only the owner badge visibility is added on top.
        super.onBindViewHolder(holder, invite);
        // 1=会长
        ViewUtils2.setViewShown(((InviteGuildViewHolder) holder).ownerView, invite.guildRole == GuildRole.OWNER);
    }

    public class InviteGuildViewHolder extends InviteViewHolder {

        TextView ownerView;

        InviteGuildViewHolder(View itemView) {
            super(itemView);
            ownerView = itemView.findViewById(R.id.owner);
        }
    }
}

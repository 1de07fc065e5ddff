/*
 * Receives member-cell taps: a homepage request or an invite.
 */
package com.weldalin.mzcz.mvp.view.write.guild.callback;

public interface GuildMemberCallback {
    
    void showUserHomepage(String userUuid);
    
    void inviteUser();
}

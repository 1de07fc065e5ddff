/*
 * Five invitation switches, set through the only constructor, since no no-arg constructor exists.
 */
package com.weldalin.mzcz.data.bean.dto;

/**
 * 接龙设置
 */
public class SpellingSetupDto {
    public boolean focus_invitation;
    public boolean fan_invitation;
    public boolean strange_invitation;
    public boolean union_members_invitation;
    public boolean union_game_invitation;

    /**
     * All five parameters are booleans, so swapping two at a call site still compiles. The order
     * is focus_invitation, fan_invitation, strange_invitation, union_members_invitation,
     * union_game_invitation.
     */
    public SpellingSetupDto(boolean focus_invitation, boolean fan_invitation, boolean strange_invitation, boolean union_members_invitation, boolean union_game_invitation) {
        this.focus_invitation = focus_invitation;
        this.fan_invitation = fan_invitation;
        this.strange_invitation = strange_invitation;
        this.union_members_invitation = union_members_invitation;
        this.union_game_invitation = union_game_invitation;
    }
}

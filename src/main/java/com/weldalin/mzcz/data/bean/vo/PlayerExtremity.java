/*
 * Wraps a player for display, built either from a raw id, avatar and nickname, or from an existing
 * Player. isConvene records which constructor was used: it is true in the raw case, where wrapper
 * stays null. Equality and hashing go by userId, which must be non-null.
 */
package com.weldalin.mzcz.data.bean.vo;

public class PlayerExtremity {
    public String userId;
    public String avatar;
    public String nickname;
    public Boolean isConvene;
    public Player wrapper;

    public PlayerExtremity(String userId, String avatar, String nickname) {
        this.userId = userId;
        this.avatar = avatar;
        this.nickname = nickname;
        this.isConvene = true;
    }

    /**
     * Copies the display fields from the Player and keeps a reference to it.
     */
    public PlayerExtremity(Player wrapper) {
        this.userId = wrapper.uid;
        this.avatar = wrapper.avatar;
        this.nickname = wrapper.nickname;
        this.wrapper = wrapper;
        this.isConvene = false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlayerExtremity)) return false;
        PlayerExtremity that = (PlayerExtremity) o;
        return userId.equals(that.userId);
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }
}

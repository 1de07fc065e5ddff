/*
 * Pairs a Player with its camp side.
 */
package com.weldalin.mzcz.data.bean.vo;

/**
 * 阵营参与者
 */
public class CampPlayer {
    public Player wrapper;
    public Boolean isBlue;

    public CampPlayer(Player wrapper, boolean isBlue) {
        this.wrapper = wrapper;
        this.isBlue = isBlue;
    }

    public int getIdentity(){
        // Blue maps to 1, the other side to 2; unboxing a null isBlue throws.
        return isBlue ? 1 : 2;
    }
}

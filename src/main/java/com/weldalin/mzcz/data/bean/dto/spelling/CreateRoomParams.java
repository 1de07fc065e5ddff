/*
 * Serializable request for creating a spelling room: play condition, game type, deposit, player
 * cap, win-condition value and password settings. Most fields are private with getters and
 * setters, while singlesStatus is public and has no accessor.
 */
package com.weldalin.mzcz.data.bean.dto.spelling;

import java.io.Serializable;

public class CreateRoomParams implements Serializable {

    /** 玩法 **/
    private String condition;
    /** 游戏类型单排单场1单排多场2 组排多场3 **/
    private Integer gameType;
    /** 押金 **/
    private Integer deposit;
    /** 最大人数 **/
    private String maxPlayer;
    /** 对局（单场）达到输赢时间或字数 当类型为  1单排 时为 达到输赢用时 当类型为 2多排 / 3组排 时为 达到输赢字数接api  **/
    private String conditionParameter;
    /** 房间密码 **/
    private String roomPassword;
    /** 是否公布密码 **/
    private String openPassword;
    /* 1: 单 2:  双  非单双不传这个字段 */
    public Integer singlesStatus;

    public String getCondition() {
        return condition;
    }

    public String getConditionParameter() {
        return conditionParameter;
    }

    /**
     * deposit is stored as an Integer but returned as int, so calling this before setDeposit
     * unboxes null and throws NullPointerException.
     */
    public int getDeposit() {
        return deposit;
    }

    /**
     * Works like getDeposit: gameType starts null and throws on unboxing until setGameType has
     * run.
     */
    public int getGameType() {
        return gameType;
    }

    public String getMaxPlayer() {
        return maxPlayer;
    }

    public String getOpenPassword() {
        return openPassword;
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setConditionParameter(String conditionParameter) {
        this.conditionParameter = conditionParameter;
    }

    /**
     * The int is boxed into the Integer field, so after this call the matching getter returns the
     * value without error.
     */
    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setMaxPlayer(String maxPlayer) {
        this.maxPlayer = maxPlayer;
    }

    public void setOpenPassword(String openPassword) {
        this.openPassword = openPassword;
    }

    public void setRoomPassword(String roomPassword) {
        this.roomPassword = roomPassword;
    }
}

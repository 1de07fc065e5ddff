/*
 * List row for a PK room with code, sponsor, name, items, image, challenge status and the names of
 * joined users.
 */
package com.weldalin.mzcz.data.bean.vo;

import java.util.List;

/**
 * 接龙PK赛，列表数据
 * <p>
 * Package: com.weldalin.mzcz.data.bean.vo
 */

public class SpellingPKVo {
    /**
     * 房间编码
     */
    public String teamCode;

    /**
     * 发起者
     */
    public String sponsor;

    /**
     * 房间名称
     */
    public String name;

    /**
     * 发起房间道具
     */
    public String attack;

    /**
     * 接受发起道具
     */
    public String defence;

    /**
     * 挑战接龙创建者的用户头像（只显示一个）
     */
    public String image;

    /**
     * 0. 已挑战，	1.未挑战
     */
    public Integer challengeStatus;

    /**
     * 已参赛用户（为用户 名称）
     */
    public List<String> users;

    /**
     * Special row whose teamCode is the literal "refresh", so it can be told apart from ordinary
     * rows by type or by that value; its other fields stay null.
     */
    public static class Refresh extends SpellingPKVo {

        public Refresh() {
            teamCode = "refresh";
        }
    }
}

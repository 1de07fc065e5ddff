/*
 * Group message settings nested under msgSet as two booleans that default to false.
 */
package com.weldalin.mzcz.data.bean.dto.group;

public class GroupUpdateConfigDto {

    public MsgSetDto msgSet;

    public static class MsgSetDto {
        /** 群消息不显示 **/
        public boolean groupNewsNotShow;
        /** 屏蔽群消息 **/
        public boolean shieldingGroupNews;
    }

}

/*
 * Fixed conversation row keyed "notice". It goes through the three-argument constructor, so its
 * type is C2C; it has no card, time or content, zero unread and is not pinned.
 */
package com.weldalin.mzcz.data.bean.vo;

/**
 * Description: 新朋友通知
 */
public class ConversationNoticeVo extends ConversationVo {

    public ConversationNoticeVo() {
        super("notice", null, null);
        time = null;
        content = null;
        unread = 0;
        status = 1;
        top = false;
    }
}

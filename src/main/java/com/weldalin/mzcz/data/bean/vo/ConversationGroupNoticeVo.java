/*
 * Fixed conversation row keyed "groupNotice". It goes through the three-argument constructor, so
 * its type is C2C; it has no card, time or content, zero unread and is not pinned.
 */
package com.weldalin.mzcz.data.bean.vo;

public class ConversationGroupNoticeVo extends ConversationVo {

    public ConversationGroupNoticeVo() {
        super("groupNotice", null, null);
        time = null;
        content = null;
        unread = 0;
        status = 1;
        top = false;
    }
}

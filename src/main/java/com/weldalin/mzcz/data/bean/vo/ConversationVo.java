/*
 * Conversation list row for either a one-to-one chat, which holds a user card, or a group chat,
 * which holds a group card. Equality and hashing use only id. compareTo orders rows by the Boolean
 * top field so that pinned rows come first.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.mvp.model.biz.GroupInfo2;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.utils.StringUtils3;
import com.tencent.imsdk.TIMConversationType;

public class ConversationVo implements Comparable<ConversationVo> {
    public String id;
    public TIMConversationType conversationType;
    public Integer status = 1;

    // 用户和群通用数据
    public UserCard userCard;
    public GroupInfo2 groupCard;
    public String time;
    public Boolean top;
    public String content;
    public Integer[] contentHighlight;
    public Integer unread;

    /**
     * When friendInfo has a non-empty remark, that remark overwrites the nickname on the passed-in
     * userCard, changing the caller's object. userCard must be non-null in that case.
     */
    public ConversationVo(String uid, UserCard userCard, FriendInfo friendInfo) {
        this.id = uid;
        this.userCard = userCard;
        conversationType = TIMConversationType.C2C;
        if(friendInfo!=null)
            if(StringUtils3.isNotEmpty(friendInfo.remark))
                this.userCard.nickname=friendInfo.remark;
    }

    /**
     * The group form leaves top, unread, time and content null and status at its default of 1.
     */
    public ConversationVo(String groupCode, GroupInfo2 groupCard) {
        this.id = groupCode;
        this.groupCard = groupCard;
        conversationType = TIMConversationType.Group;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConversationVo)) return false;
        ConversationVo that = (ConversationVo) o;
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public int compareTo(ConversationVo o) {
        // Compares the other row's flag against this one, reversing Boolean's false-before-true
        // order, so top=true sorts ahead of false. top must be non-null on both rows.
        return o.top.compareTo(top);
    }
}

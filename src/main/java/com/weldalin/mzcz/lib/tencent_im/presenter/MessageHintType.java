/*
 * Declares integer codes for message hint kinds as constants inside an annotation type. The values
 * run from 0 to 6, then 8; 7 is not assigned.
 */
package com.weldalin.mzcz.lib.tencent_im.presenter;

public @interface MessageHintType {

    //普通文本消息
    int MSG_TYPE_TXT = 0;

    //private聊天文本消息
    int MSG_TYPE_TXT_PRIVATE = 1;

    //好友添加
    int MSG_TYPE_FRIEND_ADD = 2;

    //群创建
    int MSG_TYPE_GROUP_CREATE = 3;

    //群邀请
    int MSG_TYPE_GROUP_INVITER = 4;

    //群成员加入
    int MSG_TYPE_GROUP_MEMBER_JOIN = 5;

    //群黑名单
    int MSG_TYPE_GROUP_BANNED = 6;

    //私聊红包领取通知
    int MSG_TYPE_CHAT_LUCKY_MONEY = 8;
}

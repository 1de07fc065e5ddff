package com.weldalin.mzcz.data.bean.dto;

/**
 * 帖子@好友
 */
public class PostAtDto {
    /**
     * 被@的用户id
     */
    public String toUuid;
    /**
     * 被@的用户昵称
     */
    public String toNickName;
}

/*
 * Public-field parameters for following a user: message id and body, the followed uuid, remark
 * fields and a group id.
 */
package com.weldalin.mzcz.data.bean.vo.user;

public class FollowUserParams {
    /** 消息体id */
    public String msgId;
    /** 被关注人的uuid */
    public String followerUuid;
    /** 关注时的备注名称 */
    public String remarkName;
    /** 自己给备注名称的备注 */
    public String describe;
    /** 关注消息体 */
    public String messageInfo;

    /**
     * Boxed Long, so groupId can be left null instead of defaulting to 0.
     */
    public Long groupId;
}

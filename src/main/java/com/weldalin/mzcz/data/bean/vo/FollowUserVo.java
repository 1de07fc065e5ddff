/*
 * Plain holder of a user's identity, avatar, nickname, remark, friend group, application message
 * and message id, with no behaviour of its own.
 */
package com.weldalin.mzcz.data.bean.vo;

public class FollowUserVo {
    public String uid;
    public String mz;
    public String avatar;
    public String authenticationImage;
    public String nickname;
    public String remark;
    public String remarkDesc;
    public Long groupId;
    public String groupName;
    //申请信息
    public String messageInfo;

    public String msgId;
}

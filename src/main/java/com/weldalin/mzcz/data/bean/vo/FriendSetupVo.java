/*
 * Plain holder of one friend's settings: identity, nickname, remark texts, and the friend group's
 * id and name.
 */
package com.weldalin.mzcz.data.bean.vo;

public class FriendSetupVo {
    public String uid;
    public String mz;
    public String nickname;
    public String remark;
    public String remarkDesc;
    public Long groupId;
    public String groupName;
}

/*
 * One related user's identity and display data; status, addStatus and userType are primitives that
 * read 0 when unset.
 */
package com.weldalin.mzcz.data.bean.dto;

public class UserRelationDto {
    public String userUuid;
    public String accid;
    public String mzOpenId;
    public String nickName;
    public String imageUrl;
    public String signature;
    public int status;
    public int addStatus;
    public int userType; // 用户类型:1:普通用户，2：种子用户，3：作家，4：独立书店
    public String authenticationImage;

    //0 我关注的
    //1 我和他 互相关注
    //2 关注我的
}

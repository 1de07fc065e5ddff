/*
 * Flat public-field record of one user search hit: ids, nickname, image URLs, type and status
 * codes, signature, group id and remark fields.
 */
package com.weldalin.mzcz.data.bean.vo.user;

public class HomeSearchUserItemVo {

    public String userUuid;
    public String mzOpenId;
    public String nickName;
    public String authenticationImage;
    public int userType;
    public String imageUrl;
    public String bgImageUrl;
    public int status;
    public String signature;
    public int groupId;
    public String remarkName;
    public String describe;
    public String accid;


}

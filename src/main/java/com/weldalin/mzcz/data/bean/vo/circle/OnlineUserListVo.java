/*
 * Flat profile of one online user with follow, authentication, level and count fields; unlike
 * CircleOnlineUserItemVo, it implements neither Parcelable nor Serializable.
 */
package com.weldalin.mzcz.data.bean.vo.circle;

public class OnlineUserListVo {
    public int addStatus;
    public String authenticationBadge;
    public int authenticationId; //认证ID
    public String authenticationImage;
    public int authenticationType;

    public int focusUserStatus; //是否关注
    public String imageUrl;      //用户头像

    public String levelImage;
    public int dynamicHotNum;
    public int likeNum;
    public String mzOpenId; //cz用户的mzOpenId !!
    public String nickName;  //用户昵称
    public int readNum;
    public int sex;
    public int userHotNum; //热力值
    public int userType;
    public String userUuid;
}

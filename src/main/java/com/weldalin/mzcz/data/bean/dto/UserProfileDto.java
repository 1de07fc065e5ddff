/*
 * A user's profile with follow and block flags, counts, level and homepage images, authentication,
 * and guild membership.
 */
package com.weldalin.mzcz.data.bean.dto;

import com.weldalin.mzcz.data.bean.vo.user.UserAuthenticationVO;
import com.weldalin.mzcz.data.bean.vo.user.UserDayLikeVo;
import com.weldalin.mzcz.data.type.Gender;
import com.weldalin.mzcz.data.type.UserType;

/** 个人信息 */
public class UserProfileDto {

    public String uuid;
    public String nickName;
    public String imageUrl;
    public boolean isFollow;//isFollow true 已关注   false 未关注
    public int fansCnt;
    public int followerCnt;
    public String describe; // 赞
    public String mzOpenId;
    public String signature;
    public int age;
    /**
     * The Gender and UserType annotations mark these ints; the fields stay plain ints with no
     * check in this class.
     */
    @Gender
    public int sex;
    @UserType
    public int userType; // 1:普通用户，2：种子用户，3：作家，4：独立书店
    public boolean friendCountIsMax;// 5000人上限
    public boolean hasShielding; // flase 未拉黑 true 已拉黑
    public boolean hasBlackStatus; // true屏蔽了(z主)或者被屏蔽了（寸)
    public int friendHasType;// 该用户有无好友（寸） 非好友为0  好友1
    public UserDayLikeVo userDayLikeVo;
    public String bgImageUrl;
    public String remarkName;
    public String constellation;
    public int likeNum;
    public String bgImageUrlList;
    public int bookTotalSize;
    /**
     * This boxed Long and unionRole are null when absent, unlike the primitive counts, which read
     * 0.
     */
    public Long groupId; // 创建群
    public String invitationCode; // 邀请码
    public UserAuthenticationVO userAuthenticationVO; // 用户认证信息
    public String userLevel;
    public String userLevelImage;
    public String homePageLevelImage;
    public String homePageMemberImage;
    public int userHotNum;
    public String userDescription;
    public String unionName;
    public String unionCode; // 联盟code
    public String unionImg;
    public Integer unionRole; // 0-其他，1-mna，2-成员
    /**
     * A primitive long, so an unset registration time reads 0, unlike SelfDto.createTime, which is
     * a nullable Long.
     */
    public long registerTime;

}

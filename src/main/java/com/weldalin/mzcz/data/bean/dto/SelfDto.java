/*
 * A user's full account record as public fields: profile, points, storage, wallet counts, linked
 * accounts, bans and authentication. Primitive fields default to 0 or false, while boxed wallet
 * counts stay null when absent.
 */
package com.weldalin.mzcz.data.bean.dto;

import com.weldalin.mzcz.data.bean.doo.BannedInfo;
import com.weldalin.mzcz.data.bean.vo.user.UserAuthenticationVO;
import com.weldalin.mzcz.data.type.Gender;

import java.util.List;

public class SelfDto {
    public String uuid;
    public String nickName;
    public String imageUrl;
    public int disparityIntegral;//和下一等级相差积分
    public int userIntegral;//用户积分
    public int msEarn;
    public String userLevel;
    public String userLevelImage;
    /**
     * Carries the Gender annotation; the field is a plain int with no range check in this class.
     */
    @Gender
    public int sex;
    /**
     * Kept as long, like vipExpiryTime, so large values do not overflow an int.
     */
    public long cloudStorageSize;
    public long userUseSpaceSize;
    public Integer mzCount; // 空表示未开通
    public Integer mbCount;
    public Integer msCount;
    /**
     * An int flag rather than a boolean, so values other than 1 or 0 pass through unchecked.
     */
    public int emailEnabled;// =1代表开启0代表关闭
    public String constellation;
    public String email;
    public String mobile;
    public String wechat;
    public String qq;
    public String mzOpenId;
    public String birthday;
    public int status;
    public String signature;
    public int age;
    public int fansCnt;
    public int followerCnt;
    public int userType; // 1:普通用户，2：种子用户，3：作家，4：独立书店
    public List<BannedInfo> limitUserInfo;
    public UserAuthenticationVO userAuthenticationVO;
    public String password;
    public String qqOpenId;
    public String wechatOpenId;
    public String sinaOpenId;
    public String pwdLock;
    public String bgImageUrl;
    public String invitationCode;//邀请码
    public String authType; // authType  2:实名认证 3:作家认证      1: 平台用户
    public String invitationSetting;
    public String bgImageUrlList;
    public boolean invitation;// 是否设置邀请码  true 已设置  false 未设置
    public long vipExpiryTime;
    public Long createTime; // 注册时间
    public int logout;
    public String imUserSign; // im sdkAppId用户签名

    /**
     * 钱包
     */
    public Integer msPermanentCount;
    /**
     * No code in this class ties msPermanentCount and msTemporaryCount to msCount.
     */
    public Integer msTemporaryCount;
}

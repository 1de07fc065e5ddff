/*
 * Holds the signed-in account's profile, token, counters and settings as one LitePal-persisted
 * row, and answers login, phone-binding, VIP, password-lock and token questions from those fields.
 * Being logged in hinges on uuid being non-empty, and hasPhone and tokenValid both build on that
 * check. save() updates an already stored row by its base id rather than inserting again.
 * toSelfDto copies a subset of the fields into a SelfDto under that DTO's own field names.
 */
package com.weldalin.mzcz.data.bean.po;

import android.text.TextUtils;

import com.weldalin.mzcz.data.bean.dto.SelfDto;
import com.weldalin.mzcz.data.type.Gender;
import com.weldalin.mzcz.data.type.UserType;
import com.weldalin.mzcz.utils.GenderFormatter;
import com.weldalin.mzcz.utils.StringUtils3;

import org.litepal.crud.LitePalSupport;

public class SelfInfo extends LitePalSupport {
    @UserType public Integer userType;
    public String token;
    // 自己的账号
    public String mz;
    public String uuid;
    public Long tokenCreateAt;//token 生成时间
    public Long tokenExpireAt;//token过期时间
    public Long vipExpireTime;
    public @Gender Integer gender;
    public Boolean isCertification;
    public Boolean emailStatus;
    public String userVName;
    public String userVImage;
    public String userVColor;
    public Integer fansCnt;
    public Integer followerCnt;
    public Boolean invitation;
    public String invitationCode;
    public Integer msCount;
    public Integer disparityIntegral;
    public Integer userIntegral;
    public Integer msTemporaryCount;
    public Integer msPermanentCount;
    public Integer msEarn;
    public Integer mzCount;
    public Integer mbCount;
    public Boolean spellingAllowFollow;
    public Boolean spellingAllowFans;
    public Boolean spellingAllowStranger;
    public Boolean spellingAllowGuild;
    public Boolean spellingAllowGuildSpelling;
    public String authType;
    public String email;
    public String birthday;
    public Integer age;
    public String constellation;
    public String nickname;
    public String avatar;
    public String background;
    public String phone;
    public String lock;
    public String qq;
    public String qqOpenId;
    public String wx;
    public String wxOpenId;
    public String wb;
    public String wbOpenId;
    public String signature;

    /** 境界 */
    public String level;
    public String levelImage;

    public Long createTime;
    public long cloudTotalSpaceSize;  // 云空间总量
    public long cloudUsageSpaceSize;  // 云空间已用
    public Integer status;
    public String imUserSign;

    public String bannedJson;

    /**
     * 是否已登录
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(uuid);
    }

    /**
     * 是否已绑定手机号
     */
    public boolean hasPhone() {
        return isLogin() && !TextUtils.isEmpty(phone);
    }

    /**
     * 是否是vip
     */
    public boolean isVip() {
        // Any userType above 0 counts as VIP, so 1 and 2 both give true and 0 gives false.
        // userType is unboxed here, so it must be set.
        return userType > 0;
    }

    /**
     * 是否是年vip
     */
    public boolean isYearVip() {
        // A year VIP is exactly type 2, which also passes isVip.
        return userType == 2;
    }

    /**
     * 判断是否有密码锁
     */
    public boolean locked() {
        return !TextUtils.isEmpty(lock);
    }

    /**
     * 获取性别描述
     */
    public String getGenderInfo() {
        return GenderFormatter.format(gender);
    }

    public boolean checkEmptyMzNumber() {
        return StringUtils3.isEmpty(mz);
    }

    /**
     * level is kept as a string and parsed on each call. Any parse failure, such as a null or
     * "abc", returns false instead of throwing. For example, level "5" with v 3 gives true, and
     * "2" with v 3 gives false.
     */
    public boolean checkLevel(int v) {
        try {
            return Integer.valueOf(this.level) >= v;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean save() {
        // A row that is already stored is updated in place by its base id, so saving twice does
        // not insert a second row.
        if (isSaved()) {
            // A null uuid is stored as an empty string, which isLogin treats the same as null.
            if (uuid == null) {
                uuid = "";
            }
           // Reports success only when the update touched at least one row.
           return update(getBaseObjId()) > 0;
        }
        else {
            return super.save();
        }
    }

    /**
     * Several fields are renamed on the way: mz becomes mzOpenId, avatar becomes imageUrl, gender
     * becomes sex, phone becomes mobile, lock becomes pwdLock, wx becomes wechat and wbOpenId
     * becomes sinaOpenId. The token, cloud sizes, spelling flags and several counters are not
     * copied.
     */
    public SelfDto toSelfDto() {
        SelfDto selfDto = new SelfDto();
        selfDto.mzOpenId = mz;
        selfDto.uuid = uuid;
        selfDto.nickName = nickname;
        selfDto.authType = authType;
        selfDto.email = email;
        selfDto.birthday = birthday;
        selfDto.age = age;
        selfDto.constellation = constellation;
        selfDto.imageUrl = avatar;
        selfDto.bgImageUrl = background;
        selfDto.sex = gender;
        selfDto.mobile = phone;
        selfDto.pwdLock = lock;
        selfDto.qq = qq;
        selfDto.qqOpenId = qqOpenId;
        selfDto.wechat = wx;
        selfDto.wechatOpenId = wxOpenId;
        selfDto.sinaOpenId = wbOpenId;
        selfDto.signature = signature;
        // 等级
        selfDto.userLevel = this.level;
        selfDto.userLevelImage = this.levelImage;
        selfDto.fansCnt = fansCnt;
        selfDto.followerCnt = followerCnt;
        selfDto.invitation = invitation;
        selfDto.invitationCode = invitationCode;

        selfDto.disparityIntegral = disparityIntegral;
        selfDto.userIntegral = userIntegral;
        selfDto.msCount = msCount;
        selfDto.msEarn = msEarn;

        selfDto.vipExpiryTime = vipExpireTime;
        selfDto.createTime = createTime;
        selfDto.userType = userType;
        selfDto.status = status;
        return selfDto;
    }

    /**
     * Needs both a logged-in uuid and a non-empty token. tokenExpireAt is not consulted, so an
     * expired token still counts as valid here.
     */
    public boolean tokenValid() {
        return isLogin() && !TextUtils.isEmpty(token);
    }

    public boolean tokenInvalid() {
        return !tokenValid();
    }
}

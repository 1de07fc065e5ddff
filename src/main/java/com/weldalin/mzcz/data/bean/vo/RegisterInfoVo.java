/*
 * Gathers registration data, a third-party profile or a phone, code and password, into one
 * Serializable object that can be passed as a whole.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.type.AuthType;
import com.weldalin.mzcz.data.type.Gender;

import java.io.Serializable;

public class RegisterInfoVo implements Serializable {

    @AuthType
    public String type;
    // 微信、微博openId
    public String openId;
    public String nickname;
    public String avatar;
    @Gender
    public int gender;

    public String phone;
    public String code;

    public String password;
}

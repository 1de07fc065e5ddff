/*
 * Plain holder for a user's profile fields. age is boxed so it can be absent, and gender is kept
 * as a string.
 */
package com.weldalin.mzcz.data.bean.vo;

public class ProfileVo {
    public String avatar;
    public String nickname;
    public String phone;
    public String mz;
    public String sign;
    public String birthday;
    public String constellation;
    public Integer age;
    public String wx;
    public String qq;
    public String wb;
    public String gender;
}

/*
 * Sign-in provider keys, each a lowercase string; for example, WB holds "sina".
 */
package com.weldalin.mzcz.data.type;

/**
 * 第三方授权类型
 */
public @interface AuthType {
    String PHONE = "mobile";
    String WB = "sina";
    String WX = "wechat";
    String QQ = "qq";
}

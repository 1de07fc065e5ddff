/*
 * Token with owner uuid, expiry and creation time; TokenWrapper is a non-static inner class, so
 * creating one needs an enclosing TokenDto instance.
 */
package com.weldalin.mzcz.data.bean.dto;

/**
 * Token
 */
public class TokenDto {

    public String uuid;
    public String token;
    public long expiresIn;
    public long createTime;

    /**
     * Token 包装类
     */
    public class TokenWrapper {
        public TokenDto token;
    }
}

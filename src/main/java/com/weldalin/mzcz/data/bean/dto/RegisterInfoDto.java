/*
 * An open id plus a primitive isFirst flag that defaults to false.
 */
package com.weldalin.mzcz.data.bean.dto;

/**
 * 注册用户信息
 */
public class RegisterInfoDto {
    public String mzOpenId;
    public boolean isFirst;
}

/*
 * The constructor sets only configure; userSettingInfo stays null until assigned.
 */
package com.weldalin.mzcz.data.bean.dto;

/**
 * 个人设置
 */
public class UserAppSetupDto {
    public AppSetup userSettingInfo;
    public String configure;

    public UserAppSetupDto(String configure) {
        this.configure = configure;
    }
}

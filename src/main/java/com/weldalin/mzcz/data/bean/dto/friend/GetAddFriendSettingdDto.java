/*
 * Holds a single setting value, kept as an unparsed string.
 */
package com.weldalin.mzcz.data.bean.dto.friend;

public class GetAddFriendSettingdDto {
    public String settingValue;
}

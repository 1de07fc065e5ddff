/*
 * Pairs a boolean status with one PageList page of BlackListDto entries.
 */
package com.weldalin.mzcz.data.bean.dto.blacklist;

import com.weldalin.mzcz.data.bean.dto.PageList;

public class BlackListInfoDto {

    public boolean status;
    public PageList<BlackListDto> blacklistVOS;
}

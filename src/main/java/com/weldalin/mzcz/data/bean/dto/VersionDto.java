/*
 * App version info; versionCode is a string, so comparing versions numerically needs parsing.
 */
package com.weldalin.mzcz.data.bean.dto;

public class VersionDto {

    public String versionName;
    public String versionCode;//新版本号
    public long size;
    public String note;
    public String brief;
    public boolean force;
    public String downloadUrl;//下载链接
    public int downloadCnt;
    public String updateTime;
    public String md5;
}

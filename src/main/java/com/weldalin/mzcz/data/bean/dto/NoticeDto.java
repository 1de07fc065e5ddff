/*
 * Describes one notice with text, image, type, link, timestamps and a nullable push flag.
 */
package com.weldalin.mzcz.data.bean.dto;

public class NoticeDto {
    public String uuid;
    public String title;
    public String brief;
    public String imageUrl;
    public String type;
    public String iosUrl;
    public String content;
    public long   createTime;
    public long   updateTime;
    public Integer isPush;
}

/*
 * Plain holder for one notice, with text, rich content, a picture, a link, and both raw and
 * human-readable times.
 */
package com.weldalin.mzcz.data.bean.vo;

public class NoticeVo{
    public String id;
    public String title;
    public String picture;
    public String url;
    public String content;
    public String contentRich;
    public String time;
    public String timeHuman;
    public boolean first;
}

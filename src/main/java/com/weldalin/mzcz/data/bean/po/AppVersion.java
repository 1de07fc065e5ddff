package com.weldalin.mzcz.data.bean.po;

import org.litepal.crud.LitePalSupport;

/**
 * 检测到的新版本
 */
public class AppVersion extends LitePalSupport {
    public int code;
    public String name;
    public String note;
    public String url;
    public String size;
    public String time;
    public boolean isForce;
}

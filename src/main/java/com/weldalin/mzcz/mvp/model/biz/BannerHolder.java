/*
 * Holds seven ad banners in public static fields that any code can read or replace; each stays
 * null until assigned.
 */
package com.weldalin.mzcz.mvp.model.biz;

import com.weldalin.mzcz.data.bean.dto.BannerDto;

/**
 * 存放广告
 */
public class BannerHolder {
    public static BannerDto banner1;
    public static BannerDto banner2;
    public static BannerDto banner3;
    public static BannerDto banner4;
    public static BannerDto banner5;
    public static BannerDto banner6;
    public static BannerDto banner7;
}

/*
 * Holds a card's title, description, button text, background, button color and click task. The two
 * constructors differ only in taking a background URL or a drawable resource, leaving the other at
 * null or 0.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.graphics.Color;

import androidx.annotation.DrawableRes;

/**
 * 接龙卡片
 * <p>
 * Package: com.weldalin.mzcz.data.bean.vo
 */

public class SpellingCardVo {
    public String title;

    public String desc;

    public String btn;

    public String backgroundUrl;

    @DrawableRes
    public int backgroundRes;

    public int btnColor;

    public Runnable task;

    public SpellingCardVo(String title, String desc, String btn, String backgroundUrl, String btnColorHex, Runnable task) {
        this.title = title;
        this.desc = desc;
        this.btn = btn;
        this.backgroundUrl = backgroundUrl;
        // Color.parseColor turns a hex string such as "#FF8800" into an ARGB int, and throws
        // IllegalArgumentException on input it cannot parse.
        this.btnColor = Color.parseColor(btnColorHex);
        this.task = task;
    }

    public SpellingCardVo(String title, String desc, String btn, int backgroundRes, String btnColorHex, Runnable task) {
        this.title = title;
        this.desc = desc;
        this.btn = btn;
        this.backgroundRes = backgroundRes;
        this.btnColor = Color.parseColor(btnColorHex);
        this.task = task;
    }
}

/*
 * Plain holder of an inspiration's id, content text and theme.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.bean.po.Inspiration;

public class InspirationVo {

    public String inspirationId;
    public String content;
    public Inspiration.Theme theme;
}

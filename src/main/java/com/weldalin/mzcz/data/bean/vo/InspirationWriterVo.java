/*
 * Plain holder of an inspiration's id, content and theme, along with a user id and a time string.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.bean.po.Inspiration;

public class InspirationWriterVo {
    public String inspirationId;
    public String content;
    public Inspiration.Theme theme;
    public String userId;
    public String time;

}

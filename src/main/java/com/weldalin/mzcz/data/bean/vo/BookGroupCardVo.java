package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * 作品分组卡片
 */
public class BookGroupCardVo implements BizMarker {
    public String id;
    public String name;

    public BookGroupCardVo(String id, String name) {
        this.id = id;
        this.name = name;
    }
}

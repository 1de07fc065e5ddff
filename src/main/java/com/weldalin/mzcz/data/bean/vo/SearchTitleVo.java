/*
 * Title row for search results; the constructor sets only type and title, so moreVisible and
 * searchValue stay null until assigned.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * 搜索-标题
 * <p>
 * Package: com.weldalin.mzcz.data.bean.vo
 */

public class SearchTitleVo implements BizMarker {
    public Integer type;
    public String title;
    // 全部查看
    public Boolean moreVisible;
    // 搜索关键字
    public String searchValue;

    public SearchTitleVo(Integer type, String title) {
        this.type = type;
        this.title = title;
    }
}

/*
 * Holds only the value string for a network search entry.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * 网络搜索
 */
public class SearchFromNetVo implements BizMarker {
    public String value;
}

package com.weldalin.mzcz.mvp.model.biz;

/** 业务标识接口 */
public interface BizMarker extends DisplayItem, ListItem {
}

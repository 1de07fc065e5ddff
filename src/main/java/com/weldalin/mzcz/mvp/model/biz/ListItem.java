package com.weldalin.mzcz.mvp.model.biz;

/**
 * 列表项（业务标识 {@link BizMarker} 都是）
 */
public interface ListItem {
}

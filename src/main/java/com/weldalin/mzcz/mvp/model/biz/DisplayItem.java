package com.weldalin.mzcz.mvp.model.biz;

/**
 * 列表中可显示的一项（业务标识 {@link BizMarker} 都是）
 */
public interface DisplayItem {
}

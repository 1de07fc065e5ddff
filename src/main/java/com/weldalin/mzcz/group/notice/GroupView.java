package com.weldalin.mzcz.group.notice;

import com.weldalin.mzcz.base.BaseView;

/**
 * Describe:群 View 基础类
 */
public interface GroupView<D> extends BaseView<D> {
    /**
     * 获取群代码
     */
    String getGroupCode();
}

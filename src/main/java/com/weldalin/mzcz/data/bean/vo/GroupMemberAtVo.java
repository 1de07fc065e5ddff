/*
 * BizMarker item holding a single mention count, set through the constructor.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * Description: @提醒相关
 */
public class GroupMemberAtVo implements BizMarker {
    /**
     * @提醒，被@的数量
     */
    public int count;

    public GroupMemberAtVo(int count) {
        this.count = count;
    }
}

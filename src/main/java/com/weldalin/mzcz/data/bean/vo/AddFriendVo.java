/*
 * Friend search result that adds highlight ranges and a value string to the FriendVo fields.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 好友索引
 */
public class AddFriendVo extends FriendVo implements BizMarker {
    /**
     * 需要高亮的文字范围
     */
    public List<Integer[]> highlight;
    public String value;
}

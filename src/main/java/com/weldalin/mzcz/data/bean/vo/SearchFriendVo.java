/*
 * Adds a search value and a list of Integer-array ranges to FriendVo.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

public class SearchFriendVo extends FriendVo implements BizMarker {

    public String value;

    public List<Integer[]> searchCharsRange;
}

/*
 * Describes a group search result; count and role are boxed Integers, so either may be null,
 * unlike primitive fields.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.type.GroupRole;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

public class SearchGroupVo implements BizMarker {
    public String groupCode;
    // 群编号
    public String groupNum;

    public String groupName;

    public String groupAvatar;

    public Integer groupCount;

    @GroupRole
    public Integer groupRole;

    public List<Integer[]> highlight;
}

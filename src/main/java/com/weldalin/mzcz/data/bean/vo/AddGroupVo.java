package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 群组索引
 */
public class AddGroupVo implements BizMarker {
    /**
     * 群组号
     */
    public String groupNum;

    /**
     * 群组唯一码
     */
    public String groupCode;

    /**
     * 群组名称
     */
    public String groupName;

    /**
     * 群组头像
     */
    public String groupAvatar;

    /**
     * 群成员数量
     */
    public Integer groupCount;

    /**
     * 需要高亮的文字范围
     */
    public List<Integer[]> highlight;
}

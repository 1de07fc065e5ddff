package com.weldalin.mzcz.data.bean.vo.group;

public class UpdateGroupParams {

    public String groupCode;
    public String groupName;// 群名
    public String groupIntro;// 群简介
    public String groupImg;// 群头像
    public String typeName;// 群类型名称
    /**
     * These boxed Integers can stay null, which is distinct from an explicit 0.
     */
    public Integer groupType;// 群类型id
    public Integer groupStatus;// 群状态
    public Integer addType;// 群添加规则
    public Integer findType;// 查找规则
    public Integer invitedType;// 谁邀请
    public Integer invitedStatus;// 确认邀请
    public Integer allowTemporaryConversation; // 是否允许临时对话
}

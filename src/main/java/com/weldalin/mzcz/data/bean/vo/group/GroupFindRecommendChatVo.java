/*
 * Describes one recommended group chat: its code, icon, name, member count and apply status.
 */
package com.weldalin.mzcz.data.bean.vo.group;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

public class GroupFindRecommendChatVo implements BizMarker {

    public String groupCode;
    public String groupIcon;
    public String groupName;
    public int groupMemberNum;
    public int groupApplyStatus;// 申请群状态

}

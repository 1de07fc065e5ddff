/*
 * Holds a team's home-page data as public fields: name, description, code, image, member and
 * maximum counts, a role value, unread flags, notice text, IM group number, an activity flag and
 * the member list. TeamApplyDetailDto extends it, and TeamApplyDetailActivity reads the team code
 * through getTeamCode.
 */
package com.weldalin.mzcz.activity.bean.dto;

import java.util.List;

public class TeamHomeDto {
     /**
      * 群名称
      */
     public String teamName;
     /**
      * 群简介
      */
     public String description;
     /**
      * 群编码
      */
     public String teamCode;
     /**
      * 群头像
      */
     public String teamImg;
     /**
      * 群成员数量
      */
     public int teamMemberCnt;
     /**
      * 最大成员数量
      */
     public int maxMemberCnt;
     /**
      * 角色
      */
     public int role;
     /**
      * 是否有未读消息
      */
     public boolean hasNotReadMsg;
     /**
      * 是否有未读通知
      */
     public boolean hasNotReadNotify;
     /**
      * 新成员入群
      */
     public int newMember;
     /**
      * 群公告内容
      */
     public String notifyContent;
     /**
      * 群公告是否关闭
      */
     public boolean groupNewsNotShow;
     /**
      * IM群号
      */
     public String teamImNum;
     /**
      * 是否处于活动中
      */
     public boolean activityStart;
     /**
      * 成员列表
      */
     public List<TeamMemberDto> members;

     /**
      * Plain accessor for teamCode; TeamApplyDetailActivity.getGroupCode uses it once a detail has
      * loaded.
      */
     public String getTeamCode() {
          return teamCode;
     }
}

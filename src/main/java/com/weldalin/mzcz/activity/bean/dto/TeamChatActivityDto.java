/*
 * Pairs one activity info object with a list of team member entries.
 */
package com.weldalin.mzcz.activity.bean.dto;

import java.util.List;

public class TeamChatActivityDto {

    public TeamActivityInfoDto activityInfo;
    public List<TeamMemberDto> members;

}

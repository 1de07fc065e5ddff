/*
 * One friend group: id, type, display name and sort position.
 */
package com.weldalin.mzcz.data.bean.dto;

public class FriendGroupDto {
    public Long id;
    public Integer type;
    public String groupName;
    public Integer sort;
}

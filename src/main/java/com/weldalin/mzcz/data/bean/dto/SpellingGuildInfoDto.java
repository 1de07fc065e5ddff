/*
 * Guild summary reused by rooms: code, image, name, weekly score and member counts.
 */
package com.weldalin.mzcz.data.bean.dto;

public class SpellingGuildInfoDto {
    public String groupCode;
    public String groupImg;
    public String groupName;
    public Integer weekScore;
    public Integer memberCnt;
    public Integer maxMember;
}

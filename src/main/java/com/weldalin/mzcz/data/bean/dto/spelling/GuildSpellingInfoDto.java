/*
 * One side's guild name, image and score, with the score as a String.
 */
package com.weldalin.mzcz.data.bean.dto.spelling;

/** 联盟组队 */
public class GuildSpellingInfoDto {

    public String groupImgUrl;
    public String groupName;
    public String integral;
}

/*
 * Basic group or guild card: code, number, image, name, member count and the user's apply status.
 * GroupRecommendDto extends it.
 */
package com.weldalin.mzcz.data.bean.dto.spelling;

/**
 * 联盟|大群信息
 */
public class SpellingGroupInfoDto {
    public String groupCode;
    public String groupNum;
    public String groupImg;
    public String groupName;
    public int memberCnt;
    /** 用户申请状态，1：发送申请描述，0：已经在群里，-1：为发送申请描述, 2:申请成功,3：申请失败 **/
    public int userAddStatus;

}

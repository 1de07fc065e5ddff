package com.weldalin.mzcz.data.bean.params;

import java.util.ArrayList;

/**
 * 编辑群的相关通知
 */
public class GroupEditNoticeParams {
    /**
     * id is boxed, so it can stay null when no notice id is known.
     */
    public Integer id;//群通知id
    public String groupCode;//群编号
    public boolean topStatus;//是否设为置顶
    public boolean pushNewMember;//是否推送新成员信息
    public String announcement;//群公告
    public String unionNotify;//置顶通知内容
    /**
     * photoList holds images as one string, while imgList holds them as a list.
     */
    public String photoList;//多图片
    public ArrayList<String> imgList; //多图
}

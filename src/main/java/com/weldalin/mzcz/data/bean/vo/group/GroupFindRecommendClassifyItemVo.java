/*
 * Holds one group category entry with an id, a title and an icon image.
 */
package com.weldalin.mzcz.data.bean.vo.group;

public class GroupFindRecommendClassifyItemVo {

    public int id;// 分类id
    public String typeName;// 标题
    public String typeImg;// icon

}

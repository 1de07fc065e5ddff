/*
 * Carries one ranked user's display data: rank is an int, while reputation, level image and count
 * arrive as strings.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.type.UserType;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * Package: com.weldalin.mzcz.data.bean.vo
 */

public class RankingVo implements BizMarker {
    // 排名
    public int rank;

    /**
     * 用户ID
     */
    public String uuid;

    /**
     * 头像
     */
    public String avatar;

    /**
     * 等级图片
     */
    public String level;

    /**
     * 名称
     */
    public String name;

    /**
     * 声望
     */
    public String mz;

    public String count;

    /**
     * Limited by the UserType annotation to that type's values.
     */
    @UserType
    public int userType;

    public String userVImage;
}

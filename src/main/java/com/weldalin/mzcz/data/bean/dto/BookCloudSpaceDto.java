/*
 * Reports cloud storage usage: total and used space, a per-book breakdown in BookSpace entries,
 * and the owner's image, nickname and userType.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

public class BookCloudSpaceDto {
    /**
     * 总空间大小
     */
    public long totalSpaceSize;
    /**
     * 使用空间大小
     */
    public long useSpaceSize;

    public List<BookSpace> bookSpaceList;

    /**
     * One book's share of the used space, with its cover, title and last update time.
     */
    public static class BookSpace {
        /**
         * 小说图片
         */
        public String imageUrl;
        /**
         * 小说标题
         */
        public String name;
        /**
         * 小说使用空间大小
         */
        public long spaceSize;
        /**
         * 最新修改时间
         */
        public long updateTime;
    }

    public String imageUrl;
    public String nickName;

    /**
     *  USER用户接口返回，辨别是否是 VIP
     */
    public int userType;
}

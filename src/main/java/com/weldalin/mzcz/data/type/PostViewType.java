package com.weldalin.mzcz.data.type;

/**
 * 帖子UI类型
 */
public @interface PostViewType {
    /**
     * 默认（文字）
     */
    int TEXT = 0x01;
    /**
     * 图片
     */
    int PICTURE = 0x02;
    /**
     * 多张图片
     */
    int PICTURES = 0x03;
    /**
     * 多张图片[四张]
     */
    int PICTURES_FOUR = 0x04;
    /**
     * 音频
     */
    int AUDIO = 0x05;
    /**
     * 文章
     */
    int ARTICLE = 0x06;
    /**
     * 文章图片
     */
    int ARTICLE_PICTURE = 0x07;
    /**
     * 转发删除
     */
    int FORWARD_DELETE = 0x08;
}

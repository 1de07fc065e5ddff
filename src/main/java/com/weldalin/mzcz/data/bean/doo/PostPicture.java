/*
 * Wraps a picked image's file path. getAppend returns an entry whose file is null.
 */
package com.weldalin.mzcz.data.bean.doo;

/**
 * 发布(作品)动态 时选择图片使用
 *
 */
public class PostPicture {
    public String file;

    public PostPicture(String file) {
        this.file = file;
    }

    public static PostPicture getAppend() {
        return new PostPicture(null);
    }

}

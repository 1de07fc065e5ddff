/*
 * Holds a photo URL and an edit flag; the one-argument constructor leaves editStatus false.
 */
package com.weldalin.mzcz.data.bean.vo.user;

/**
 * Description: 我的照片
 */
public class UserPhotoVo {

    public String imgUrl;
    public boolean editStatus;

    public UserPhotoVo() {
    }

    public UserPhotoVo(String imgUrl) {
        this.imgUrl = imgUrl;

    }

    public UserPhotoVo(String imgUrl, boolean editStatus) {
        this.imgUrl = imgUrl;
        this.editStatus = editStatus;
    }
}

/*
 * Holds one field: the URL of a user's background wallpaper image.
 */
package com.weldalin.mzcz.data.bean.dto.user;

public class UploadBgImageDto {
    public String bgImageUrl; //背景壁纸URL
}

package com.weldalin.mzcz.data.bean.dto;

/**
 * 图片上传返回
 */
public class ImageUploadDto {

    /**
     * 图片URL
     */
    public String imageUrl;
}

/*
 * Holds a post's heat display colour and image, both as strings.
 */
package com.weldalin.mzcz.data.bean.dto;

public class PostHotInfoDto {
    public String hotColor;
    public String hotImage;
}

/*
 * Pairs a list of PostDto items with a timeParam string.
 */
package com.weldalin.mzcz.data.bean.dto.circle;

import com.weldalin.mzcz.data.bean.dto.PostDto;

import java.util.List;

public class CircleCustomDynamicDto {

    public List<PostDto> dynamic;
    public String timeParam;
}

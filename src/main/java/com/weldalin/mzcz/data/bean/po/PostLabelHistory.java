/*
 * Stores one post label that was used before, its numeric id and text, as a LitePal row.
 */
package com.weldalin.mzcz.data.bean.po;

import org.litepal.crud.LitePalSupport;

/**
 * 历史标签表
 */
public class PostLabelHistory extends LitePalSupport {
    public long id;
    public Integer labelId;
    public String label;
}

/*
 * Stores a name and a path with a timestamp and a use count through LitePal.
 */
package com.weldalin.mzcz.data.bean.po;

import com.weldalin.mzcz.utils.DateTimeUtils;

import org.litepal.crud.LitePalSupport;

public class FaceRecord extends LitePalSupport {
    public Long id;
    public String name;
    public String path;
    public Long time;
    public Integer count;

    /**
     * A new record starts with a count of 1 and the time taken from
     * DateTimeUtils.currentTimeMillis.
     */
    public FaceRecord(String name, String path) {
        this.name = name;
        this.path = path;
        this.time = DateTimeUtils.currentTimeMillis();
        this.count = 1;
    }
}

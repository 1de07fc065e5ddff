/*
 * Plain holder for one label: id, name, reference, follower and view counts, and follow and
 * forbidden flags.
 */
package com.weldalin.mzcz.data.bean.vo;

public class PostLabelDetailVo {
    public Integer id;
    public String name;
    public int referenceCnt;
    public int followCnt;
    public boolean followStatus;
    public boolean forbidden;
    public int viewCnt;
}

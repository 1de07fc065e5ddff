/*
 * Holds three picker positions: hour starts at index 1, day and minute at 0.
 */
package com.weldalin.mzcz.data.bean.vo.group;

public class GroupBannedDataVo {

    /** 选中的item位置 */
    public int dayIndex = 0;
    public int hourIndex = 1;
    public int minIndex = 0;

}

/*
 * Holds a single label name and can be Java-serialized.
 */
package com.weldalin.mzcz.data.bean.vo.circle;

import java.io.Serializable;

/**
 * <p>类说明：圈子主页搜索标签
 */
public class CircleHomeSearchLabelVo implements Serializable {
    public String labelName;
}

/*
 * Serializable wrapper for one list of PostCircle entries, null until assigned.
 */
package com.weldalin.mzcz.data.bean.vo.circle;

import com.weldalin.mzcz.data.bean.doo.PostCircle;

import java.io.Serializable;
import java.util.List;

public class CircleSelectMyVo implements Serializable {

    public List<PostCircle> postCircles;
}

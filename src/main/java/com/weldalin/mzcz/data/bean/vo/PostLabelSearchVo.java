/*
 * A PostCircle search result extended with a count.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.bean.doo.PostCircle;

public class PostLabelSearchVo extends PostCircle {
    public int count;
}

package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * 分卷
 */
public class BookVolumeVo implements BizMarker {
    public String id;
    public String name;
    public String intro;
    public String count;
}

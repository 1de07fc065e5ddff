package com.weldalin.mzcz.data.bean.vo;

import android.text.TextUtils;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * 分卷
 */
public class BookVolumeVo implements BizMarker {
    public String id;
    public String name;
    public String intro;
    public String count;

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Equality compares id only, through TextUtils.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BookVolumeVo)) return false;
        BookVolumeVo that = (BookVolumeVo) o;
        return TextUtils.equals(id, that.id);
    }
}

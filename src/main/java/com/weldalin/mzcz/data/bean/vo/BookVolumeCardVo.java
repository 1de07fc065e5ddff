/*
 * Volume card holding its chapter list, expand state and a link to the previous volume; the id
 * string alone decides identity.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.text.TextUtils;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

public class BookVolumeCardVo implements BizMarker {
    public String id;
    public String name;
    public int count; // 子章节个数
    public boolean isExpand; // 是否展开中
    public BookVolumeCardVo previousVolume;
    public List<BookChapterCardVo> chapters;
    public boolean isNeedSort;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BookVolumeCardVo)) return false;
        BookVolumeCardVo that = (BookVolumeCardVo) obj;
        // TextUtils.equals treats two null ids as equal.
        return TextUtils.equals(id, that.id);
    }
    @Override
    public int hashCode() {
        // Unlike equals, this needs a non-null id.
        return id.hashCode();
    }
}

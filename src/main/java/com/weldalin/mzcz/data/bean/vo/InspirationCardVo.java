/*
 * Card for an inspiration entry with theme, title, summary and time. Equality and hash depend only
 * on inspirationId, which must be non-null before the object is compared or hashed.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.bean.po.Inspiration;

public class InspirationCardVo {
    public String inspirationId;
    public Inspiration.Theme theme;
    public String title;
    public String summary;
    public String time;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InspirationCardVo)) return false;
        InspirationCardVo that = (InspirationCardVo) o;
        return inspirationId.equals(that.inspirationId);
    }

    @Override
    public int hashCode() {
        return inspirationId.hashCode();
    }
}

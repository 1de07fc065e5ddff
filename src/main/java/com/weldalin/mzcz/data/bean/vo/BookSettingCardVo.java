/*
 * Setting entry card with optional group id, name and intro. Cards are equal when ids match; id
 * must be non-null, as equals and hashCode dereference it.
 */
package com.weldalin.mzcz.data.bean.vo;

/**
 * 设定条目信息卡片
 */
public class BookSettingCardVo {
    public String id;
    /**
     * Nullable
     * 所属分类Id
     */
    public String settingGroupId;
    /**
     * 条目名称
     */
    public String name;
    /**
     * 条目介绍
     */
    public String intro;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BookSettingCardVo)) return false;
        BookSettingCardVo that = (BookSettingCardVo) o;
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}

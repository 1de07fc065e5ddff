/*
 * Community main-screen tab whose equality and hash depend only on the nullable id; tab, name and
 * param are ignored when comparing.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.Nullable;

import java.util.Objects;

public class CommunityMainTabVo {
    public Integer id;
    public String tab;
    public String name;
    public String param;

    /**
     * Leaves id null, and Objects.equals treats two null ids as equal, so every tab built this way
     * equals every other tab without an id.
     */
    public CommunityMainTabVo(String tab, String name) {
        this.tab = tab;
        this.name = name;
    }

    public CommunityMainTabVo(int id, String tab, String name, String param) {
        this.id = id;
        this.tab = tab;
        this.name = name;
        this.param = param;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof CommunityMainTabVo) {
            CommunityMainTabVo another = (CommunityMainTabVo) obj;
            return Objects.equals(another.id, id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}

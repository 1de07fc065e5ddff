package com.weldalin.mzcz.data.bean.doo;

import java.io.Serializable;

/**
 * 动态所属的圈子（标签）
 */
public class PostCircle implements Serializable {
    public int id;
    public String name;
    public String image;
    public String color;
    public int status;
    public int canPushDynamic; // 是否可发表动态  1 可以 0 不可以

    public PostCircle() {
    }

    public PostCircle(int id, String name, String image, String color) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.color = color;
    }

    public PostCircle(int status, int id, String name, String image, String color) {
        this(id, name, image, color);
        this.status = status;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Equality compares id only, so that a PostLabelSearchVo matches the same circle.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PostCircle)) return false;
        return id == ((PostCircle) o).id;
    }
}

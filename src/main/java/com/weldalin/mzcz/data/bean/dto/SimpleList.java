/*
 * Wraps a list; the constructor keeps the given reference without copying, and null is accepted.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

public class SimpleList<T> {

    public List<T> list;

    public SimpleList(List<T> list) {
        this.list = list;
    }
}

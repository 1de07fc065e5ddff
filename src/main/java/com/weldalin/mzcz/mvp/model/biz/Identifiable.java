/*
 * Contract for objects that expose a numeric type and a string id.
 */
package com.weldalin.mzcz.mvp.model.biz;

public interface Identifiable {
    int getType();
    String getId();
}

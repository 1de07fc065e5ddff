/*
 * Process-wide singleton map from string keys to objects, so pages can hand over values that a
 * Bundle cannot hold.
 */
package com.sellarel.fdroid.mvp.model.bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面间传递不便放进 Bundle 的数据: 按 key 存取, 值一直保留到被同一 key 覆盖
 */
public class BundleManage {

    private static final BundleManage INSTANCE = new BundleManage();

    private final Map<String, Object> values = new HashMap<>();

    public static BundleManage getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Null when the key was never put, or was put with null.
     */
    public synchronized Object get(String key) {
        return values.get(key);
    }
}

/*
 * Initializes MMKV, then the MMKVHelper and CacheStore stores in that order, which their static
 * fields require. If the default store lacks self_uuid, existing SharedPreferences data is
 * imported into both stores.
 */
package com.weldalin.mzcz.storage;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class StorageInitializer {

    public static void initialize(Context context) {
        MMKV.initialize(context);

        MMKVHelper.init();
        CacheStore.getInstance().init();

        // 尚未迁移时从SharedPreferences导入数据
        if (!MMKVHelper.store.containsKey("self_uuid")) {
            MMKVHelper.store.importFromSharedPreferences(context.getSharedPreferences("", Context.MODE_PRIVATE));
            CacheStore.store.importFromSharedPreferences(context.getSharedPreferences("MZCache", Context.MODE_PRIVATE));
        }
    }
}

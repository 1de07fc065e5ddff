/*
 * Static helper over the default MMKV instance that stores and reads values by key. It picks the
 * typed MMKV method from the runtime class of the value or default passed in. init must be called
 * first, since every other method dereferences the static store field it assigns. get and put
 * handle String, Integer, Boolean, Float, Long and Set of strings; other types match no branch.
 */
package com.weldalin.mzcz.storage;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.Set;

public class MMKVHelper {
    public static MMKV store;

    /**
     * The stored value under key, of the type of the default value, or the default when none.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T value) {
        return (T) getValue(key, value);
    }

    /**
     * Dispatches on the default's runtime type. For example, get("k", 0) boxes to Integer and
     * calls getInt, and a null default or an unlisted type matches no branch and returns null.
     */
    private static Object getValue(String key, Object value) {
        if (value instanceof String) {
            return store.getString(key, (String) value);
        } else if (value instanceof Integer) {
            return store.getInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            return store.getBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            return store.getFloat(key, (Float) value);
        } else if (value instanceof Long) {
            return store.getLong(key, (Long) value);
        } else if (value instanceof Set) {
            return store.getStringSet(key, (Set<String>) value);
        }
        return null;
    }

    /**
     * Picks the editor method from obj's runtime type. A null or unlisted type writes nothing, yet
     * apply still runs and the method returns true.
     */
    public static boolean put(String key, Object obj) {
        SharedPreferences.Editor editor = store.edit();
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else if (obj instanceof Set) {
            editor.putStringSet(key, (Set<String>) obj);
        }
        editor.apply();
        return true;
    }

    public static void init() {
        store = MMKV.defaultMMKV();
    }

    public static SharedPreferences.Editor edit() {
        return store.edit();
    }

    public static SharedPreferences getPreferences() {
        return store;
    }

    public static void clear() {
        SharedPreferences.Editor edit = store.edit();
        edit.clear();
        edit.apply();
    }

    public static Map<String, ?> getAll() {
        return store.getAll();
    }

    public static void remove(String key) {
        SharedPreferences.Editor edit = store.edit();
        edit.remove(key);
        edit.apply();
    }

    public static boolean contains(String key) {
        return store.contains(key);
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}

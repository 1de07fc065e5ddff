/*
 * Singleton wrapper over an MMKV instance with ID MZCache, giving typed get and put methods for a
 * separate cache store. init must run before any other method, because every method reads the
 * static store field that init assigns, and that field is null until then. Each put writes through
 * store.edit() followed by apply. Each get passes a default that is returned when the key is
 * absent.
 */
package com.weldalin.mzcz.storage;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.Set;

public class CacheStore {

    public static MMKV store;

    public static CacheStore getInstance() {
        return Holder.INSTANCE;
    }

    private CacheStore() {
    }

    /**
     * The JVM creates INSTANCE once, the first time getInstance loads this holder class.
     */
    private static class Holder {
        private static final CacheStore INSTANCE = new CacheStore();
    }

    /**
     * Returns the MMKV store typed as SharedPreferences; it is null until init has run.
     */
    public SharedPreferences getPreferences() {
        return store;
    }

    public void init() {
        store = MMKV.mmkvWithID("MZCache");
    }

    public void clear2() {
        store.edit().clear().apply();
    }

    public boolean contains(String key) {
        return store.contains(key);
    }

    public void remove2(String key) {
        store.edit().remove(key).apply();
    }

    public void putBoolean2(String key, boolean value) {
        store.edit().putBoolean(key, value).apply();
    }


    public boolean getBoolean(String key, boolean defValue) {
        return store.getBoolean(key, defValue);
    }


    public Boolean getBooleanOrFalse(String key) {
        return getBoolean(key, false);
    }



    public void putInt2(String key, int value) {
        store.edit().putInt(key, value).apply();
    }


    public int getInt(String key, int defValue) {
        return store.getInt(key, defValue);
    }


    public int getIntOrZero(String key) {
        return getInt(key, 0);
    }




    public void putLong2(String key, long value) {
        store.edit().putLong(key, value).apply();
    }


    public long getLong(String key, long defValue) {
        return store.getLong(key, defValue);
    }


    public long getLongOrZero(String key) {
        return getLong(key, 0L);
    }



    public void putString2(String key, String value) {
        store.edit().putString(key, value).apply();
    }


    public String getString(String key, String defValue) {
        return store.getString(key, defValue);
    }


    public String getStringOrEmpty(String key) {
        return getString(key, "");
    }


    public void putStringSet2(String key, Set<String> value) {
        store.edit().putStringSet(key, value).apply();
    }


    /**
     * A missing key yields a new empty HashSet rather than null, so callers can iterate the result
     * directly.
     */
    public Set<String> getStringSet(String key) {
        return store.getStringSet(key, new HashSet<>());
    }
}

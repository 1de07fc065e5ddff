package com.weldalin.mzcz.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's shared Gson instances.
 */
public class JsonUtils {
    private static final JsonUtils INSTANCE = new JsonUtils();

    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /** For pages in a WebView: nulls are written, so the page sees every key. */
    private final Gson webGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls().create();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    public Gson getWebGson() {
        return webGson;
    }

    public Gson getParseGson() {
        return gson;
    }

    public Gson getSerializeGson() {
        return gson;
    }
}

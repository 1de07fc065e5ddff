/*
 * Models ban entries, each a limitType code and an endTime. parserJson turns a JSON array of them
 * into a list through the shared Gson instance.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.utils.JsonUtils;

import java.util.Collections;
import java.util.List;

public class BannedInfo {
    /**
     * 登录
     */
    public static final int TYPE_LOGIN = 1;
    /**
     * 咒语
     */
    public static final int TYPE_SPELLING = 2;

    /**
     * 讨论区
     */
    public static final int TYPE_COMMUNITY = 3;
    /**
     * 聊天
     */
    public static final int TYPE_CHAT = 4;

    /**
     * These are boxed types, so a key missing from the JSON leaves the field null instead of 0.
     */
    public Integer limitType;
    public Long endTime;

    public BannedInfo() {
    }

    /**
     * Any parse failure is caught and logged. The caller then gets Collections.emptyList(), which
     * cannot be modified.
     */
    public static List<BannedInfo> parserJson(String json) {
        try {
            return JsonUtils.getInstance().getGson().fromJson(json, new TypeToken<List<BannedInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }
}

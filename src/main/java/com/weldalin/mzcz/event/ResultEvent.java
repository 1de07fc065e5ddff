package com.weldalin.mzcz.event;

/**
 * 成功 {@link #enabled} == true
 * 错误 {@link #enabled} == false, 附带 {@link #message}
 */
public class ResultEvent {

    public boolean enabled;
    public String message;

    public static ResultEvent enabledResult() {
        ResultEvent result = new ResultEvent();
        result.enabled = true;
        return result;
    }

    public static ResultEvent messageResult(String message) {
        ResultEvent result = new ResultEvent();
        result.enabled = false;
        result.message = message;
        return result;
    }
}

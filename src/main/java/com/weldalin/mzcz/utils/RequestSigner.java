/*
 * Builds a request signature from key=value entries. The app id, a timestamp and a nonce are added
 * at construction, callers add more, and sign combines all of them with the app secret into one
 * hash.
 */
package com.weldalin.mzcz.utils;

import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestSigner {

    private String appId;
    private String appSecret;
    private String timestamp;
    private String nonce;

    private List<String> params = new ArrayList<>();

    public RequestSigner(String appId, String appSecret) {
        // Defaults to the current time in milliseconds and a 32-character random nonce, so two
        // signers made with the same credentials still sign differently.
        this(appId, appSecret, String.valueOf(System.currentTimeMillis()), RandomUtils.randomString(32));
    }

    public RequestSigner(String appId, String appSecret, String timestamp, String nonce) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.timestamp = timestamp;
        this.nonce = nonce;
        addEntry("appId=" + this.appId);
        addEntry("timestamp=" + this.timestamp);
        addEntry("nonce=" + this.nonce);
    }

    public String getAppId() {
        return appId;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public String getNonce() {
        return nonce;
    }

    public void addEntry(String entry) {
        params.add(entry);
    }

    public void addParam(String key, Object value) {
        // Values of any other type, and null, are dropped silently, so they never enter the
        // signature.
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            // 只支持 String Number Boolean
            // 不支持 Date List Object ...
            params.add(key + "=" + value);
        }
    }

    public String sign() {
        // Sorting the whole "key=value" strings makes the result independent of insertion order:
        // timestamp=1, appId=a, nonce=n become appId=a, nonce=n, timestamp=1. The joined text is
        // hashed, the secret appended, and the result hashed again; the list stays sorted
        // afterwards.
        Collections.sort(params);
        String sign = CollectionUtils.joinStrings("", params);
        sign = UuidUtils.hash(sign);
        sign += appSecret;
        sign = UuidUtils.hash(sign);
        return sign;
    }
}

/* Stand-in for Huawei HMS Push (com.huawei.hms), which is not served and needs HMS Core on a Huawei device: no token
 * is issued here. */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/** Values of assets/agconnect-services.json by path ("client/app_id"); null without the file. */
public class AGConnectServicesConfig {
    private final JSONObject config;

    private AGConnectServicesConfig(JSONObject config) {
        this.config = config;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        try (InputStream in = context.getAssets().open("agconnect-services.json"); Scanner s = new Scanner(in, "UTF-8")) {
            return new AGConnectServicesConfig(new JSONObject(s.useDelimiter("\\A").next()));
        } catch (Exception e) {
            return new AGConnectServicesConfig(new JSONObject());
        }
    }

    public String getString(String path) {
        Object node = config;
        for (String part : path.split("/")) {
            if (!(node instanceof JSONObject)) return null;
            node = ((JSONObject) node).opt(part);
        }
        return node == null ? null : String.valueOf(node);
    }
}

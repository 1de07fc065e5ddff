/*
 * Parses an announcement JSON string into title, message and info. If parsing fails or a key is
 * missing, it logs the error and uses a fixed service-maintenance notice instead.
 */
package com.weldalin.mzcz.event;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementEvent {
    public String title;
    public String message;
    public String info;

    public AnnouncementEvent(String json) {
        try {
            JSONObject object = new JSONObject(json);
            title = object.getString("title");
            message = object.getString("message");
            info = object.getString("info");
        } catch (JSONException e) {
            e.printStackTrace();
            // All three fields are reassigned here, so a partly parsed object never mixes parsed
            // and fallback values.
            title = "";
            message = "\u3000\u3000为了给用户提供更好的服务，示例App将进行服务升级，升级期间用户暂时无法使用App内相关功能。";
            info = "服务器升级维护，暂时无法同步";
        }
    }
}

/*
 * Group notice attachment of type 1101 carrying info, time and increment under JSON keys of the
 * same names. On parse, a missing info becomes null, a missing time becomes the string "0", and a
 * missing increment becomes 0.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNotifyAttachment extends ChatMessageAttachment {

    public String info;
    public String time;
    public int increment;

    public GroupNotifyAttachment() {
        super(1101);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("info",            info);
        data.put("time",            time);
        data.put("increment",       increment);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        info           = data.optString("info", null);
        time          = data.optString("time", "0");
        increment      = data.optInt("increment", 0);
    }
}

/*
 * Text message with @-mentions, built with code 52. The constructor turns UserAt entries into a
 * JSON array string, and packData and parseData carry txt and that string under their own keys.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.widget.discuss.UserAt;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see UserAt
 */
public class CustomAtTxt extends SpellingEvent {

    public String txt;

    public String userAtList;

    public CustomAtTxt() {
        super(52);
    }

    /**
     * Each UserAt becomes an object with userId and nickname, so two mentions give a two-element
     * array text. The list must not be null, and a JSONException makes this return null.
     */
    private String toStringUserAtList(List<UserAt> list) {
        JSONArray array = new JSONArray();
        try {

            for (UserAt userAt : list) {
                JSONObject object = new JSONObject();
                object.put("userId", userAt.getId());
                object.put("nickname", userAt.getName());
                array.put(object);
            }
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public CustomAtTxt(String txt, List<UserAt> list) {
        this();
        this.txt = txt;
        this.userAtList = toStringUserAtList(list);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("txt", txt);
        // userAtList goes in as a string, so the receiver gets escaped JSON text rather than a
        // nested array and must parse it again.
        object.put("userAtList", userAtList);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // The parent class parses its part first. The fields here fall back to null when their
        // keys are absent.
        super.parseData(data);
        txt = data.optString("txt", null);
        userAtList = data.optString("userAtList", null);
    }
}

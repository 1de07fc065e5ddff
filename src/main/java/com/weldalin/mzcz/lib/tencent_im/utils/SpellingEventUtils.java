/*
 * Converts between spelling-event JSON and SpellingEvent objects, following the same pattern as
 * the attachment parser but with its own code table. parseSpellingEvent reads the integer "type",
 * creates the matching SpellingEvent subclass (SpellingEventUnknown for unlisted codes) and lets
 * it populate itself through fromJson with the whole object. wrapSpellingEvent writes the same
 * envelope fields as the attachment wrapper. The envelope therefore does not say which table
 * applies; the caller chooses the parser.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import com.weldalin.mzcz.data.bean.doo.CustomAtTxt;
import com.weldalin.mzcz.data.bean.doo.SpellingEvent;
import com.weldalin.mzcz.data.bean.doo.SpellingEventAbort;
import com.weldalin.mzcz.data.bean.doo.SpellingEventBegin;
import com.weldalin.mzcz.data.bean.doo.SpellingEventBindGroup;
import com.weldalin.mzcz.data.bean.doo.SpellingEventEnter;
import com.weldalin.mzcz.data.bean.doo.SpellingEventFinish;
import com.weldalin.mzcz.data.bean.doo.SpellingEventGuildMatchAction;
import com.weldalin.mzcz.data.bean.doo.SpellingEventGuildMatchResult;
import com.weldalin.mzcz.data.bean.doo.SpellingEventKickOut;
import com.weldalin.mzcz.data.bean.doo.SpellingEventKnockout;
import com.weldalin.mzcz.data.bean.doo.SpellingEventKnockoutNext;
import com.weldalin.mzcz.data.bean.doo.SpellingEventLeave;
import com.weldalin.mzcz.data.bean.doo.SpellingEventModifyInfo;
import com.weldalin.mzcz.data.bean.doo.SpellingEventOvertime;
import com.weldalin.mzcz.data.bean.doo.SpellingEventPrepare;
import com.weldalin.mzcz.data.bean.doo.SpellingEventQualifyingMatchAction;
import com.weldalin.mzcz.data.bean.doo.SpellingEventQualifyingMatchConfirm;
import com.weldalin.mzcz.data.bean.doo.SpellingEventQualifyingMatchConfirmResult;
import com.weldalin.mzcz.data.bean.doo.SpellingEventQualifyingMatchResult;
import com.weldalin.mzcz.data.bean.doo.SpellingEventReconnect;
import com.weldalin.mzcz.data.bean.doo.SpellingEventSystem;
import com.weldalin.mzcz.data.bean.doo.SpellingEventTeamToggle;
import com.weldalin.mzcz.data.bean.doo.SpellingEventUnknown;
import com.weldalin.mzcz.data.bean.doo.SpellingEventUrgePlay;
import com.weldalin.mzcz.data.bean.doo.SpellingEventWaiver;
import com.weldalin.mzcz.data.bean.doo.SpellingEventWordsRange;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellingEventUtils {

    public static SpellingEvent parseSpellingEvent(String json) {
        // Null is returned when the text lacks a "type" key, or when any JSONException occurs
        // during parsing or population.
        SpellingEvent attachment = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject.has("type")){
                // getInt accepts numeric strings too; a value that is not a number throws, and the
                // result becomes null.
                int type = jsonObject.getInt("type");
                // Codes overlap with the attachment table in places. 52 maps to CustomAtTxt in
                // both parsers, so that class must be assignable to SpellingEvent as well as
                // CustomAttachment. 14 and 50, which the attachment parser handles, fall to
                // SpellingEventUnknown here.
                switch (type) {
                    case 51: attachment = new SpellingEventSystem(); break;
                    case 52: attachment = new CustomAtTxt(); break;
                    case 10001: attachment = new SpellingEventWordsRange(); break;
                    case 10002: attachment = new SpellingEventReconnect(); break;
                    case 10: attachment = new SpellingEventEnter(); break;
                    case 11: attachment = new SpellingEventLeave(); break;
                    case 12: attachment = new SpellingEventPrepare(); break;
                    case 13: attachment = new SpellingEventBegin(); break;
                    case 15: attachment = new SpellingEventModifyInfo(); break;
                    case 16: attachment = new SpellingEventKickOut(); break;
                    case 17: attachment = new SpellingEventWaiver(); break;
                    case 18: attachment = new SpellingEventFinish(); break;
                    case 19: attachment = new SpellingEventOvertime(); break;
                    case 20: attachment = new SpellingEventAbort(); break;
                    case 21: attachment = new SpellingEventUrgePlay(); break;
                    case 61: attachment = new SpellingEventKnockout(); break;
                    case 62: attachment = new SpellingEventKnockoutNext(); break;
                    case 63: attachment = new SpellingEventTeamToggle(); break;
                    case 64: attachment = new SpellingEventBindGroup(); break;
                    case 65: attachment = new SpellingEventGuildMatchAction(); break;
                    case 66: attachment = new SpellingEventGuildMatchResult(); break;
                    case 67: attachment = new SpellingEventQualifyingMatchAction(); break;
                    case 68: attachment = new SpellingEventQualifyingMatchResult(); break;
                    case 69: attachment = new SpellingEventQualifyingMatchConfirm(); break;
                    case 70: attachment = new SpellingEventQualifyingMatchConfirmResult(); break;
                    default: attachment = new SpellingEventUnknown();  break;
                }
                
                // Called for every created event, including SpellingEventUnknown, so unknown codes
                // still produce a non-null object filled from the JSON.
                attachment.fromJson(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Drops an event whose fromJson failed partway, so no partly filled object is
            // returned.
            attachment = null;
        }
        return attachment;
    }

    /**
     * 包装拼字事件
     */
    public static String wrapSpellingEvent(int type, JSONObject data) throws JSONException {
        // For example, wrapSpellingEvent(13, data) yields type 13, version "3", targetPlatform
        // "app" and data, and parsing that string with parseSpellingEvent selects
        // SpellingEventBegin. Passing null data omits the "data" key.
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("version", "3");
        json.put("targetPlatform", "app");
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }
}

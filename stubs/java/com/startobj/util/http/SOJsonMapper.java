/*
 * Stand-in for the com.startobj.util utility library (not served by any registry):
 * only the members the SDK calls, written from its callers.
 */
package com.startobj.util.http;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SOJsonMapper {

    /**
     * Reads the server's {"errcode", "message", "data"} answer into {message, data, errcode};
     * an empty answer gives an empty array, a non-zero errcode throws with the server's message.
     */
    public static String[] fromJson(String json) throws JSONException, SOServertReturnErrorException {
        if (TextUtils.isEmpty(json)) {
            return new String[0];
        }
        JSONObject object = new JSONObject(json);
        String errcode = object.optString("errcode", "-1");
        String message = object.optString("message", "");
        if (!"0".equals(errcode)) {
            throw new SOServertReturnErrorException(message);
        }
        return new String[]{message, String.valueOf(object.opt("data")), errcode};
    }
}

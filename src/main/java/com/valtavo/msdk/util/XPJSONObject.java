/*
 * A JSONObject whose string reads return "" instead of null or an exception, for an absent key and
 * a JSON null alike.
 */
package com.valtavo.msdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取不到值时返回空字符串的 JSONObject
 */
public class XPJSONObject extends JSONObject {

    public XPJSONObject(String json) throws JSONException {
        super(json);
    }

    public String getStringDef(String key) {
        return isNull(key) ? "" : optString(key, "");
    }

    /**
     * flagKey 的值等于 expected 时返回 valueKey 的值，否则返回空字符串
     */
    public String getCompareStringDef(String flagKey, String valueKey, String expected) {
        // expected must be non-null. A missing flagKey reads as "", so it matches only when
        // expected is empty.
        return expected.equals(getStringDef(flagKey)) ? getStringDef(valueKey) : "";
    }
}

/*
 * Base for the model classes; it gives them a helper that turns null strings into empty ones.
 */
package com.valtavo.msdk.model;

/**
 * 实体基类
 */
public class BaseModel {

    /**
     * 空字符串代替null
     */
    protected String retString(String str) {
        return str == null ? "" : str;
    }
}

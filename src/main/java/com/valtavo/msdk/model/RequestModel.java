/*
 * Holds one queued request: target url, parameters, tag, enqueue time and send count. Only the
 * count can change after construction.
 */
package com.valtavo.msdk.model;

import java.util.HashMap;

/**
 * 请求队列实体：count 为已发送次数，times 为入队时间
 */
public class RequestModel extends BaseModel {
    private String url;
    private HashMap<String, String> params;
    private String tag;
    private long times;
    private int count;

    public RequestModel(String url, HashMap<String, String> params, String tag, long times, int count) {
        this.url = url;
        // The caller's map is stored by reference, so later changes to it show through getParams.
        this.params = params;
        this.tag = tag;
        this.times = times;
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }

    public long getTimes() {
        return times;
    }

    public int getCount() {
        return count;
    }

    /**
     * The only setter, used to record one more send of the same request.
     */
    public void setCount(int count) {
        this.count = count;
    }
}

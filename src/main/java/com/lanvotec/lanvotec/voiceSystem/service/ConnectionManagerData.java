/*
 * Mutable holder for one request's URL, callback, context and headers, filled through
 * ConnectionManager and read by connector strategies through IConnectionManagerData.
 */
package com.lanvotec.lanvotec.voiceSystem.service;

import android.content.Context;

import java.util.HashMap;

public class ConnectionManagerData implements IConnectionManagerData {

    private String baseUrl;
    private IServiceCallback callback;
    private Context mContext;
    private HashMap<String, String> headers;

    /**
     * Starts with an empty map so connectors can loop over headers even when none are set.
     */
    public ConnectionManagerData() {
        this.headers = new HashMap<>();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public IServiceCallback getCallback() {
        return callback;
    }

    public void setCallback(IServiceCallback callback) {
        this.callback = callback;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Keeps the caller's map itself; a null here makes the connectors' header loops throw.
     */
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }
}

/*
 * Read and write view of request data for connectors; it offers a callback getter but no callback
 * setter.
 */
package com.lanvotec.lanvotec.voiceSystem.service;

import android.content.Context;

import java.util.HashMap;

public interface IConnectionManagerData {
    String getBaseUrl();
    void setBaseUrl(String baseUrl);
    Context getmContext();
    void setmContext(Context mContext);
    IServiceCallback getCallback();
    HashMap<String, String> getHeaders();
    void setHeaders(HashMap<String, String> headers);
}

package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for OneSignal's push service, which can't be had here. It keeps this device's tags, a
 * later value replacing an earlier one, for a run to read.
 */
public final class OneSignal {

    private static final JSONObject tags = new JSONObject();

    public static synchronized void sendTags(JSONObject values) {
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                tags.put(key, values.get(key));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public static void sendTag(String key, String value) {
        try {
            sendTags(new JSONObject().put(key, value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** This device's tags as sent so far. */
    public static synchronized JSONObject getTags() {
        try {
            return new JSONObject(tags.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Sends one HTTP POST per call to the URL and headers taken from the supplied data, carrying a
 * JSON body that is fixed when the connector is constructed, and reports through the data's
 * callback. Gson serializes the body once in the constructor, and the same text goes out on every
 * send. A non-empty reply reaches onResponse with true, an empty or null one arrives as null with
 * false, and errors pass Volley's message to onError.
 */
package com.lanvotec.lanvotec.voiceSystem.service.Volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lanvotec.lanvotec.voiceSystem.service.IConnectionManager;
import com.lanvotec.lanvotec.voiceSystem.service.IConnectionManagerData;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class VolleyConnectorPost implements IConnectionManager{

    /**
     * Holds the JSON text of the body object, which getBody sends as UTF-8 bytes.
     */
    private String body;

    public VolleyConnectorPost(){
        // An empty string gives a POST with a zero-length body that still declares the JSON
        // content type.
        this.body = "";
    }

    public VolleyConnectorPost(Object body){
        Gson gson = new Gson();
        // Gson writes the object's fields, so an object whose field name holds "a" becomes
        // {"name":"a"}, and a null argument yields the text "null".
        this.body = gson.toJson(body);
    }

    @Override
    public void send(final IConnectionManagerData data) {

        // A queue of its own, stopped once its answer or error is delivered.
        RequestQueue queue = Volley.newRequestQueue(data.getmContext());

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, data.getBaseUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        if(TextUtils.isEmpty(response)) data.getCallback().onResponse(null, false);
                        else data.getCallback().onResponse(response, true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        // The caller receives Volley's own message, which may be null when the
                        // error carries none.
                        data.getCallback().onError(error.getMessage());
                    }
                }
                 ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return data.getHeaders();
            }

            @Override
            public String getBodyContentType() {
                // Replaces Volley's default form-encoded content type so the server parses the
                // body as JSON.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The encoding matches the charset declared in the content type, so "é" is sent as
                // two bytes.
                return body.getBytes(StandardCharsets.UTF_8);
            }
        };
        queue.add(stringRequest);
    }
}

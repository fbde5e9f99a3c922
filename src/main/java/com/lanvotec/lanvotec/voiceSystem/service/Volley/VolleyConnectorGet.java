/*
 * Sends one HTTP GET per call to the URL in the supplied data, with that data's headers, on a
 * Volley queue built just for that request, and reports back through the data's callback. A
 * non-empty reply reaches onResponse with true, an empty one arrives as null with false, and any
 * Volley error becomes onError with a fixed text.
 */
package com.lanvotec.lanvotec.voiceSystem.service.Volley;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanvotec.lanvotec.voiceSystem.service.IConnectionManager;
import com.lanvotec.lanvotec.voiceSystem.service.IConnectionManagerData;

import java.util.Map;

public class VolleyConnectorGet implements IConnectionManager {

    @Override
    public void send(final IConnectionManagerData data) {

        Log.d("tag", "sendData: "+ data.getBaseUrl()+ " "+data.getmContext());



        // Volley.newRequestQueue builds and starts a new queue on every send, so separate calls
        // never share a queue; it is stopped once its answer or error is delivered.
        RequestQueue queue = Volley.newRequestQueue(data.getmContext());

        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, data.getBaseUrl(),
        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();


                // TextUtils.isEmpty treats both null and "" as empty, so a blank reply is passed
                // on as null flagged false rather than as an empty string.
                if(TextUtils.isEmpty(response)) data.getCallback().onResponse(null, false);
                else {
                    data.getCallback().onResponse(response, true);
                }
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                // The VolleyError is dropped, so callers get the same "Failure" text whatever the
                // cause, whether a timeout or an HTTP 404.
                data.getCallback().onError("Failure");
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are read from data when Volley asks for them, not copied when the
                // request is built.
                return data.getHeaders();
            }
        };
        queue.add(stringRequest);



    }
}

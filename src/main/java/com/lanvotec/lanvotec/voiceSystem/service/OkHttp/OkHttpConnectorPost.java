/*
 * Posts a JSON body made by Gson to the data's URL with the data's headers on an AsyncTask, then
 * reports the outcome to the data's callback. The JSON is fixed when the connector is built, and
 * the data is kept in a field for the background task's callback step.
 */
package com.lanvotec.lanvotec.voiceSystem.service.OkHttp;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.lanvotec.lanvotec.voiceSystem.service.IConnectionManager;
import com.lanvotec.lanvotec.voiceSystem.service.IConnectionManagerData;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpConnectorPost implements IConnectionManager {

    private final OkHttpClient client = new OkHttpClient();
    private IConnectionManagerData mData = null;
    private String jsonBody;

    /**
     * Posts an empty body.
     */
    public OkHttpConnectorPost() {
        this.jsonBody = "";
    }

    /**
     * Serializes now, so later changes to the object are not sent.
     */
    public OkHttpConnectorPost(Object object) {
        this.jsonBody = new Gson().toJson(object);
    }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    @Override
    public void send(IConnectionManagerData iConnectionManagerData) {
        this.mData = iConnectionManagerData;
        // Marks the body as application/json with UTF-8.
        RequestBody body = RequestBody.create(JSON, jsonBody);
        Request.Builder request = new Request.Builder();
        request.url(mData.getBaseUrl());
        request.post(body);
        for (Map.Entry<String, String> entry : iConnectionManagerData.getHeaders().entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
            Log.d("TAG", "send: header " + entry.getKey());
        }
        Request finalRequest = request.build();
        new CallOkHttp().execute(finalRequest);
    }

    private class CallOkHttp extends AsyncTask<Request, Void, String> {

        private Exception exception;

        /**
         * Gives the body text on a 2xx status, "empty" for a missing body or a non-2xx status, and
         * null on any exception, with the exception saved.
         */
        @Override
        protected String doInBackground(Request... httpRequest) {
            try {
                Response response = client.newCall(httpRequest[0]).execute();
                if (response.body() == null) return "empty";
                if (response.isSuccessful()) return response.body().string();
                response.close();
                return "empty";
            } catch (Exception e) {
                exception = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Logs the full reply body before dispatching.
            Log.d("TAG", "onPostExecute:myResponse " + s);
            // Null goes to onError with the saved exception's message; "empty", in any case, gives
            // onResponse(null, false), and other text gives onResponse(text, true).
            if (s == null) {
                mData.getCallback().onError(exception.getMessage());
            } else {
                if (s.equalsIgnoreCase("empty")) {
                    mData.getCallback().onResponse(null, false);
                } else {
                    mData.getCallback().onResponse(s, true);
                }
            }
        }
    }

}

/*
 * Sends a GET request built from the data's URL and headers on an AsyncTask, then reports the
 * outcome to the data's callback. The data is kept in a field because the background task reads
 * its callback after the request ends.
 */
package com.lanvotec.lanvotec.voiceSystem.service.OkHttp;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.lanvotec.lanvotec.voiceSystem.service.IConnectionManager;
import com.lanvotec.lanvotec.voiceSystem.service.IConnectionManagerData;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpConnectorGet implements IConnectionManager {

    /**
     * One client for each connector instance, shared by its background tasks.
     */
    private final OkHttpClient client = new OkHttpClient();
    private IConnectionManagerData mData = null;

    @Override
    public void send(IConnectionManagerData iConnectionManagerData) {
        this.mData = iConnectionManagerData;
        Request.Builder request = new Request.Builder();
        request.url(mData.getBaseUrl());
        for (Map.Entry<String, String> entry : iConnectionManagerData.getHeaders().entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
            Log.d("TAG", "send: header " + entry.getKey());
        }
        Request finalRequest = request.build();
        new CallOkHttp().execute(finalRequest);
    }

    @SuppressLint("StaticFieldLeak")
    private class CallOkHttp extends AsyncTask<Request, Void, String> {

        private Exception exception;

        @Override
        protected String doInBackground(Request... httpRequest) {
            try {
                Response response = client.newCall(httpRequest[0]).execute();
                if (response.body() == null) return "empty";
                if (response.isSuccessful()) {
                    return response.body().string();
                }
                response.close();
                return "empty";
            } catch (IOException e) {
                exception = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread. Null means IOException and goes to onError; "empty" gives
            // onResponse(null, false). A body whose text is "empty" in any letter case is reported
            // the same way.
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

/*
 * Gson target for a token reply: each field is filled from the JSON key named in its annotation
 * and read through getters, with no setters.
 */
package com.lanvotec.lanvotec.voiceSystem.responseModel;

import com.google.gson.annotations.SerializedName;

public class LoginForTokenResponseModel {

    @SerializedName("token")
    private String token;

    @SerializedName("rtcUrl")
    private String rtcUrl;

    @SerializedName("serviceUrl")
    private String serviceUrl;

    public String getToken() {
        return token;
    }

    public String getRtcUrl() {
        return rtcUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }
}

package com.lanvotec.lanvotec.voiceSystem.responseModel;

import com.google.gson.annotations.SerializedName;

public class LoginForTokenResponseModel {

    @SerializedName("token")
    private String token;

    /**
     * JSON key rtcUrl maps to field rtcUtl; Gson uses the annotation, not the field name.
     */
    @SerializedName("rtcUrl")
    private String rtcUtl;

    @SerializedName("serviceUrl")
    private String serviceUrl;

    public String getToken() {
        return token;
    }

    public String getRtcUtl() {
        return rtcUtl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }
}

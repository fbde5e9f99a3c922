/*
 * Handles the login reply for the ForegroundService it is given. On success it parses the JSON,
 * writes the RTC URL into the service's shared userModel, saves that user, and opens the call
 * screen. Any error or non-success reply stops the service.
 */
package com.lanvotec.lanvotec.voiceSystem;

import android.os.Build;

import com.google.gson.Gson;
import com.lanvotec.lanvotec.common.AppLog;
import com.lanvotec.lanvotec.util.UserPreferences;
import com.lanvotec.lanvotec.voiceSystem.responseModel.LoginForTokenResponseModel;
import com.lanvotec.lanvotec.voiceSystem.service.IServiceCallback;

class LoginCallback implements IServiceCallback
{
    final ForegroundService service;

    LoginCallback(ForegroundService service)
    {
        this.service = service;
    }

    @Override
    public void onResponse(String response, boolean status)
    {
        // A non-null body with a true status counts as success. Any other combination goes to the
        // else branch and stops the service.
        if (response != null && status)
        {
            LoginForTokenResponseModel loginResponse = new Gson().fromJson(response, LoginForTokenResponseModel.class);
            service.userModel.setRtcUrl(loginResponse.getRtcUrl());
            UserPreferences.getInstance().saveUser(service.userModel);
            // Lollipop and later open VoiceCallActivity. Older versions try to open the RTC URL in
            // Chrome.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                service.StartActivityNewAndroid();
            }
            else
            {
                service.StartActivityOlderAndroid();
            }
        }
        else
        {
            AppLog.Log(ForegroundService.TAG + Thread.currentThread().getStackTrace()[0].getMethodName(), "Response || Status==False Bir Sorun oluştu response null");
            service.stopService();
        }
    }

    @Override
    public void onError(String error)
    {
        AppLog.Log(ForegroundService.TAG + Thread.currentThread().getStackTrace()[0].getMethodName(), "Response||Status==False service on error");
        service.stopService();
    }
}

/*
 * Persists one UserModel as a Gson JSON string under FinalString.USER_KEY in the private "user"
 * SharedPreferences file, and keeps a separate "onesignalId" string. A single lazily created
 * instance owns the preferences handle: saveUser writes the user, readUser parses it back and
 * removeUser deletes it. Writes use commit(), so they finish before the call returns, and their
 * result is only logged.
 */
package com.lanvotec.lanvotec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.lanvotec.lanvotec.application.App;

/**
 * Kullanıcı bilgilerini cihazla birlikte kaydeden obje
 */
public class UserPreferences {

    private static final String SP_LOG = "User Preference";
    private SharedPreferences sharedPreferences;
    private static UserPreferences instance;


    /**
     * Private so that callers go through getInstance. It reads the context through
     * App.getInstance(), so the first call depends on that being available.
     */
    private UserPreferences() {
        sharedPreferences = App.getInstance().getApplicationContext().
                getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static UserPreferences getInstance() {
        // Created on first use and then reused, so every caller shares one SharedPreferences
        // handle.
        if (instance == null) {
            instance = new UserPreferences();
        }
        return instance;
    }

    /**
     * verilen user objesini cihaz belleğine ekleme
     *
     * @param user kullanıcı
     */
    public void saveUser(UserModel user) {
        try {
            Gson gson = new Gson();
            String jsonUser = gson.toJson(user);
            SharedPreferences.Editor prefEditor = sharedPreferences.edit();
            prefEditor.putString(FinalString.USER_KEY, jsonUser);
            // commit() writes synchronously and returns false when the write fails. Callers are
            // never told; the outcome is only logged.
            if (prefEditor.commit()) {
                Log.i(SP_LOG, "kullanıcı kayıt yapıldı" + user.getFbDeviceId());

            } else {
                Log.i(SP_LOG, "kullanıcı kayıt yapılamadı!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * kayıtlı kullanıcıyı silme
     */
    public void removeUser() {
        try {
            SharedPreferences.Editor prefEditor = sharedPreferences.edit();
            prefEditor.remove(FinalString.USER_KEY);
            if (prefEditor.commit()) {
                Log.i(SP_LOG, "kullanıcı silindi");

            } else {
                Log.i(SP_LOG, "kullanıcı silinemedi!");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * cihaz belleğine kayıtlı kullanıcı bilgisi
     *
     * @return kullanıcı null gelirse eğer kullanıcı yoktur veya verilerde sorun vardır
     */
    public UserModel readUser() {
        try {
            Gson gson = new Gson();
            // When no user was saved, the empty default goes to Gson. Any parse exception is
            // caught below and turned into null.
            String jsonUser = sharedPreferences.getString(FinalString.USER_KEY, "");
            Log.i(SP_LOG, "readUser");
            return gson.fromJson(jsonUser, UserModel.class);
        } catch (Exception e) {
            Log.e(SP_LOG, "readUser");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an empty string when no id was stored.
     */
    public String getOnesignalId() {
        return sharedPreferences.getString("onesignalId", "");
    }

    /**
     * Uses its own key, apart from the JSON user entry, so removeUser leaves this value in place.
     */
    public void setOnesignalId(String string) {
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putString("onesignalId", string);
        if (prefEditor.commit()) {
            Log.i(SP_LOG, "onesignalId yapıldı");
        } else {
            Log.i(SP_LOG, "onesignalId yapılamadı!");
        }
    }
}

package com.lanvotec.lanvotec.application;

import android.app.Application;

/**
 * The application the manifest names; screens and helpers reach it for resources and preferences.
 */
public class App extends Application {

    public static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

package com.lanvotec.stubs;

import java.io.IOException;

/**
 * The host's part of a run under Robolectric, which stands in for Android here: it starts the
 * backend and voice stand-ins on free ports of this machine, points the app's settings at them,
 * and lets Retrofit see Android's VM so that it hands its callbacks to the main thread.
 */
public final class Host {

    /** The key native-lib gives the app for the voice service. */
    public static final String VOICE_KEY = "lanvotec-local-voice-key";

    public static BackendServer backend;
    public static VoiceServer voice;

    public static synchronized void start() throws IOException {
        if (backend != null) {
            return;
        }
        backend = new BackendServer(0);
        backend.start();
        voice = new VoiceServer(0, VOICE_KEY);
        voice.start();
        System.setProperty("lanvotec.api.url", backend.url());
        System.setProperty("lanvotec.voice.url", voice.url());
        new okhttp3.OkHttpClient();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    /** Starts the backend again on the same port, as after an outage, from its seed data. */
    public static synchronized void restartBackend() throws IOException {
        int port = java.net.URI.create(backend.url()).getPort();
        backend = new BackendServer(port);
        backend.start();
    }
}

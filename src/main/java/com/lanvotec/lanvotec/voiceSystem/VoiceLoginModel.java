/*
 * Holds four strings for the voice service's account calls. There are only setters, so the fields
 * are read by whatever serializes the object, and any field left unset stays null.
 */
package com.lanvotec.lanvotec.voiceSystem;

/**
 * Body of the voice service's account/register and account/login calls, sent as JSON.
 */
public class VoiceLoginModel {

    private String username;
    private String displayName;
    private String platform;
    private String connectionData;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setConnectionData(String connectionData) {
        this.connectionData = connectionData;
    }
}

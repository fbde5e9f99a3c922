/*
 * Result handler; each connector request calls exactly one of these methods.
 */
package com.lanvotec.lanvotec.voiceSystem.service;

public interface IServiceCallback {
    void onResponse(String response, boolean status);
    void onError(String errorMessage);
}

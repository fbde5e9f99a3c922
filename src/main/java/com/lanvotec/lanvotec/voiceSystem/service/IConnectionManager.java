/*
 * Strategy that sends a request described by the given data.
 */
package com.lanvotec.lanvotec.voiceSystem.service;

public interface IConnectionManager {
    void send(IConnectionManagerData iConnectionManagerData);
}

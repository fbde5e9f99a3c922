/*
 * Fluent builder that collects context, callback, URL and headers into one ConnectionManagerData
 * and, on connect, hands it to a pluggable IConnectionManager strategy that does the sending.
 */
package com.lanvotec.lanvotec.voiceSystem.service;

import android.content.Context;

import java.util.HashMap;

public class ConnectionManager {

   private IConnectionManager connectionManagerStrategy;
   private ConnectionManagerData connectionManagerData;

   public ConnectionManager() {
       connectionManagerData = new ConnectionManagerData();
   }

   public ConnectionManager setConnectionManagerStrategy(IConnectionManager connectionManagerStrategy) {
       this.connectionManagerStrategy = connectionManagerStrategy;
       return this;
   }


   public ConnectionManager setContext(Context context) {
       connectionManagerData.setmContext(context);
       return this;
   }

   public ConnectionManager setCallBack(IServiceCallback callback) {
       connectionManagerData.setCallback(callback);
       return this;
   }



   public ConnectionManager setBaseUrl(String baseUrl) {
       connectionManagerData.setBaseUrl(baseUrl);
       return this;
   }


   /**
    * Replaces the data's whole header map with the one given; earlier headers are not merged.
    */
   public ConnectionManager setHeader(HashMap<String, String> headers) {
       connectionManagerData.setHeaders(headers);
       return this;
   }

   /**
    * The strategy must be set before this call; with none set, this throws NullPointerException.
    */
   public void connect(){
       connectionManagerStrategy.send(connectionManagerData);
   }


}

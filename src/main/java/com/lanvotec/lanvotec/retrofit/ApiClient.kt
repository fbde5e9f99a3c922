/*
 * Builds one lazily created Retrofit instance with a Gson converter, reusing a single OkHttpClient
 * whose connect, read and write timeouts are one minute each. Callers get it through getClient,
 * which checks connectivity first and returns null when the device is offline.
 */
package com.lanvotec.lanvotec.retrofit

import android.content.Context

import com.lanvotec.lanvotec.util.ConnectionDetector

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {

    companion object {

        /**
         * Stays null until the first call made while connected; after that the same instance is
         * returned.
         */
        private var retrofit: Retrofit? = null

        private val client: OkHttpClient =
            OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .build()

        fun getClient(context: Context): Retrofit? {

            val connection = ConnectionDetector(context)

            // Connectivity is checked on every call, even once the instance exists, so callers
            // must handle a null result.
            if (connection.isConnected) {

                if (retrofit == null) {
                    // Retrofit nesnesi null ise oluştur
                    retrofit = Retrofit.Builder()
                            // The setting lanvotec.api.url replaces the default address.
                            .baseUrl(System.getProperty("lanvotec.api.url", "https://api.example/"))
                            .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                            .build()
                }

                // Singleton instance'ı döndür
                return retrofit
            }else{
                return null
            }

        }
    }
}

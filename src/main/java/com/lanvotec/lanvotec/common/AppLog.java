/*
 * Static logging wrapper over android.util.Log that writes nothing until the public DEBUG flag is
 * set to true, and it is false by default. Overloads accept a plain message, an object serialized
 * to JSON with Gson, or an exception rendered as its message plus stack trace, either at an
 * explicit LOG_LEVEL or at debug level.
 */
package com.lanvotec.lanvotec.common;

import android.util.Log;

import com.google.gson.Gson;

public class AppLog {


    //Uygulama loglarını açık ve kapalı(sürüm çıkmadan önce kapatılmalıdır) tutar.
    public static boolean DEBUG;

    //region Log Levels
    public static enum LOG_LEVEL {
        /**
         * Each constant carries the matching android.util.Log priority, so fromId can map a raw
         * priority back to a constant.
         */
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR);

        private int id;

        LOG_LEVEL(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Linear search over values(); an id with no constant, such as Log.ASSERT, returns null.
         */
        public static LOG_LEVEL fromId(int id) {
            for (LOG_LEVEL type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            return null;
        }
    }
    //endregion


    //TAG, mesaj ve seviye ile loglama yapar.
    public static void Log(LOG_LEVEL level, String TAG, String message) {
        if (!DEBUG) {
            return;
        }

        // When DEBUG is true, a null level throws NullPointerException here, because switching on
        // a null enum does so.
        switch (level) {
            case DEBUG:
                Log.d(TAG, message);
                break;

            case INFO:
                Log.i(TAG, message);
                break;

            case VERBOSE:
                Log.v(TAG, message);
                break;

            case WARN:
                Log.w(TAG, message);
                break;

            case ERROR:
                Log.e(TAG, message);
                break;

            default:
                break;
        }
    }



    //TAG, Object ve seviye ile loglama yapar.
    public static void Log(LOG_LEVEL level, String TAG, Object object) {
        // Checking the flag first also skips the Gson serialization.
        if (!DEBUG) {
            return;
        }

        switch (level) {
            case DEBUG:
                // A String argument never arrives here: overload resolution picks the more
                // specific String version, so plain text is not JSON-quoted.
                Log.d(TAG, new Gson().toJson(object));
                break;

            case INFO:
                Log.i(TAG, new Gson().toJson(object));
                break;

            case VERBOSE:
                Log.v(TAG, new Gson().toJson(object));
                break;

            case WARN:
                Log.w(TAG, new Gson().toJson(object));
                break;

            case ERROR:
                Log.e(TAG, new Gson().toJson(object));
                break;

            default:
                break;
        }
    }



    //TAG, Exception ve seviye ile loglama yapar.
    public static void Log(LOG_LEVEL level, String TAG, Exception exception) {
        if (!DEBUG) {
            return;
        }

        switch (level) {
            case DEBUG:
                // Exception is more specific than Object, so exceptions take this overload instead
                // of being serialized by Gson.
                Log.d(TAG, "Message: " + exception.getMessage() + "\nStack Trace: " + Log.getStackTraceString(exception));
                break;

            case INFO:
                Log.i(TAG, "Message: " + exception.getMessage() + "\nStack Trace: " + Log.getStackTraceString(exception));
                break;

            case VERBOSE:
                Log.v(TAG, "Message: " + exception.getMessage() + "\nStack Trace: " + Log.getStackTraceString(exception));
                break;

            case WARN:
                Log.w(TAG, "Message: " + exception.getMessage() + "\nStack Trace: " + Log.getStackTraceString(exception));
                break;

            case ERROR:
                Log.e(TAG, "Message: " + exception.getMessage() + "\nStack Trace: " + Log.getStackTraceString(exception));
                break;

            default:
                break;
        }
    }



    //TAG ve mesaj ile DEBUG OLAN loglama yapar.
    public static void Log(String TAG, String message) {
        if (!DEBUG) {
            return;
        }

        Log.d(TAG, message);
    }



    //TAG ve object ile DEBUG olan loglama yapar.
    public static void Log(String TAG, Object object) {
        if (!DEBUG) {
            return;
        }

        Log.d(TAG, new Gson().toJson(object));
    }



    //TAG ile DEBUG olan loglama yapar.
    public static void Log(String TAG) {
        if (!DEBUG) {
            return;
        }

        // Writes the fixed text Started under the tag as an entry marker.
        Log.d(TAG, "Started");
    }



    //TAG ve Exception ile DEBUG olan loglama yapar.
    public static void Log(String TAG, Exception exception) {
        if (!DEBUG) {
            return;
        }

        Log.d(TAG, "Message: " + exception.getMessage() + "\nStack Trace: " + Log.getStackTraceString(exception));
    }
}

/*
 * Constant keys shared by the voice activity and its foreground service: the local broadcast
 * action, intent extra names, the notification id and the service's intent actions.
 */
package com.lanvotec.lanvotec.voiceSystem;

public class VoiceConstants {


    public interface BROADCAST {
        String MAIN_ACTIVITY_BROADCAST_CONST = "intent.FIREBASE_SERVER_RECEIVER";
    }

    public interface EXTRA_INTENT_NAME {
        /**
         * VoiceCallActivity reads the phone call state from this extra, defaulting to -1.
         */
        String PHONE_LISTENER_STATE_EXTRA_INTENT_NAME = "State";
        String NOTIFICATION_UPDATE_EXTRA_INTENT_NAME = "notification";
    }

    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 101;
    }

    public interface ACTION {
        String START_FOREGROUND_ACTION = "action.startforeground";
        String STOP_FOREGROUND_ACTION = "action.stopforeground";
        String ACCEPT_ACTION = "action.accept";
        String DECLINE_ACTION = "action.decline";
        String UPDATE_NOTIFICATION_ACTION = "action.update.notification";
    }
}

/*
 * native-lib: hands the voice service key to the classes that declare getApiKey(int).
 * Index 1 is the key sent as the voice service's Authorization header, and the one whose MD5
 * a wake-up push carries. It is a local development value that the voice stand-in is given.
 */
#include <jni.h>

static const char *VOICE_API_KEY = "lanvotec-local-voice-key";

static jstring api_key(JNIEnv *env, jint index) {
    return (*env)->NewStringUTF(env, index == 1 ? VOICE_API_KEY : "");
}

JNIEXPORT jstring JNICALL
Java_com_lanvotec_lanvotec_voiceSystem_manager_VoiceRegistrationManager_getApiKey(JNIEnv *env, jobject self, jint index) {
    return api_key(env, index);
}

JNIEXPORT jstring JNICALL
Java_com_lanvotec_lanvotec_voiceSystem_ForegroundService_getApiKey(JNIEnv *env, jobject self, jint index) {
    return api_key(env, index);
}

JNIEXPORT jstring JNICALL
Java_com_lanvotec_lanvotec_Notification_MyFirebaseMessagingService_getApiKey(JNIEnv *env, jobject self, jint index) {
    return api_key(env, index);
}

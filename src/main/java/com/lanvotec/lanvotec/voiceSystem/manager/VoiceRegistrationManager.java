/*
 * Keeps the server's voice registration in step with this device's Firebase instance-ID token.
 * Building the manager reads the stored user and, when that user has an email address, asks
 * Firebase for the token asynchronously. The token is compared with the Base64 copy kept in the
 * stored user; when none is kept or they differ, a JSON login model is POSTed to the voice
 * register endpoint through ConnectionManager. Only a successful, non-null reply causes the new
 * token to be Base64-encoded and saved back into the stored user.
 */
package com.lanvotec.lanvotec.voiceSystem.manager;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lanvotec.lanvotec.util.UserModel;
import com.lanvotec.lanvotec.util.ServiceLinks;
import com.lanvotec.lanvotec.util.UserPreferences;
import com.lanvotec.lanvotec.voiceSystem.VoiceLoginModel;
import com.lanvotec.lanvotec.voiceSystem.service.ConnectionManager;
import com.lanvotec.lanvotec.voiceSystem.service.IServiceCallback;
import com.lanvotec.lanvotec.voiceSystem.service.OkHttp.OkHttpConnectorPost;

import java.util.HashMap;

public class VoiceRegistrationManager {

    static {
        // Runs when the class is initialized, so the native getApiKey is bound before any request
        // is built.
        System.loadLibrary("native-lib");
    }

    /**
     * Set only when the constructor passes both null checks; handed to ConnectionManager for the
     * request.
     */
    private Context context;

    /**
     * Read when the object is built; the registration callback reads it again before saving.
     */
    private UserModel userModel = UserPreferences.getInstance().readUser();

    /**
     * Token from the latest successful instance-ID lookup; the reply callback encodes this field,
     * and it is set before the comparison, so it matches the token that was sent.
     */
    private String firebaseDeviceId;


    /**
     * Returns without any network call when no user is stored or it has no email address, leaving
     * context null.
     */
    public VoiceRegistrationManager(Context context) {
        if (userModel == null) return;

        if (userModel.getEmailAddress() == null) return;

        this.context = context;
        GetFBDeviceIdWithHash();
    }

    /**
     * The listener runs later; only a successful task with a non-null result goes on to the
     * comparison.
     */
    private void GetFBDeviceIdWithHash(){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "getInstanceId failed", task.getException());
                            return;
                        }
                        if (task.getResult() == null) return;

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        firebaseDeviceId = token;

                        CheckPrefFbDeviceId(token);
                    }
                });
    }

    /**
     * Sends when no id is stored, or when the stored value decodes to a different token, compared
     * case-insensitively. Example: stored value decodes to "abc" and the token is "ABC", so
     * nothing is sent.
     */
    private void CheckPrefFbDeviceId(String deviceId){
        VoiceLoginModel loginModel = CreateLoginModel(deviceId);
        if (userModel.getFbDeviceId() == null){
            SendVoiceServiceToTokenForRegistration(loginModel);
            Log.d("TAG", "CheckPrefFbDeviceId: " + "userhash: null" + userModel.getFbDeviceId());
        } else {
            // Decoding first avoids the trailing newline that Base64.DEFAULT adds when encoding.
            String decodedHash = CryptionManager.DecodeBase64(userModel.getFbDeviceId());
            if (!decodedHash.equalsIgnoreCase(deviceId)) {
                SendVoiceServiceToTokenForRegistration(loginModel);
                Log.d("TAG", "CheckPrefFbDeviceId: " + "userhash: " + " " + decodedHash + "\n deviceid: " + deviceId);
            }
            Log.d("TAG", "CheckPrefFbDeviceId: " + "userhash: nothing");
        }
    }

    /**
     * Username is the email address and connection data is the token; display name stays unset
     * when the user has no name, and the platform is the fixed "an".
     */
    private VoiceLoginModel CreateLoginModel(String deviceId){
        VoiceLoginModel loginModel = new VoiceLoginModel();
        loginModel.setUsername(userModel.getEmailAddress());
        if (userModel.getName() != null){
            loginModel.setDisplayName(userModel.getName());
        }
        loginModel.setPlatform("an");
        loginModel.setConnectionData(deviceId);
        return loginModel;
    }

    /**
     * Writes the Base64 of the given id into the user read at construction and saves that user.
     */
    private void SetFBDeviceIdToPrefWithHash(String deviceId) {
        Log.d("TAG", "SetFBDeviceIdToPrefWithHash: " + deviceId);

        String base64Hash = CryptionManager.EncodeBase64(deviceId);

        Log.d("TAG", "SetFBDeviceIdToPrefWithHash: " + base64Hash);
        userModel.setFbDeviceId(base64Hash);
        Log.d("TAG", "SetFBDeviceIdToPrefWithHash: " + userModel.getFbDeviceId());

        UserPreferences.getInstance().saveUser(userModel);
    }

    /**
     * Implemented in native-lib; index 1 gives the Authorization header value.
     */
    private native String getApiKey(int index);

    /**
     * A failed status, a null body or an error leaves the stored id unchanged, so the next manager
     * built compares again and resends.
     */
    private void SendVoiceServiceToTokenForRegistration(VoiceLoginModel loginModel){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", getApiKey(1));
        headers.put("Content-Type", "application/json");
        Log.d("TAG", "SendVoiceServiceToTokenForRegistration:  call voice service");
        new ConnectionManager()
                .setContext(context)
                .setHeader(headers)
                .setBaseUrl(ServiceLinks.VOICE_BASE_URL + ServiceLinks.VOICE_REGISTER)
                .setCallBack(new IServiceCallback() {
                    @Override
                    public void onResponse(String response, boolean status) {
                        if (status){
                            if (response != null){
                                Log.d("TAG", "onResponse: Response null değil servis çalıştı" + response);

                                String base64Hash = CryptionManager.EncodeBase64(firebaseDeviceId);

                                Log.d("TAG", "SetFBDeviceIdToPrefWithHash: " + base64Hash);
                                // The stored user may have been updated, or signed out, since this
                                // manager read it.
                                userModel = UserPreferences.getInstance().readUser();
                                if (userModel == null) return;
                                userModel.setFbDeviceId(base64Hash);
                                Log.d("TAG", "SetFBDeviceIdToPrefWithHash: " + userModel.getFbDeviceId());

                                UserPreferences.getInstance().saveUser(userModel);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("TAG", "onError: null and status false ");
                    }
                }).setConnectionManagerStrategy(new OkHttpConnectorPost(loginModel)).connect();
    }

}

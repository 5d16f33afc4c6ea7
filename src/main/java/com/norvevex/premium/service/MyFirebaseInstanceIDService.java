/*
 * When the Firebase token is refreshed, reads the current instance-ID token and logs only whether
 * it is present, never its value.
 */
package com.norvevex.premium.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private void logToken(String token) {
        Log.e("token", token != null ? "[redacted]" : "null");
    }

    @Override
    public void onTokenRefresh() {
        Log.e("dev", "aaaaaaaaaaa");
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("dev", "Refreshed token: " + (refreshedToken != null ? "[redacted]" : "null"));

        logToken(refreshedToken);
    }
}

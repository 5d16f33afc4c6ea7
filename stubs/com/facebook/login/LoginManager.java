// Stand-in for the Facebook SDK (cannot be had here): logging in opens the stand-in login screen
// (FacebookActivity) for a result; the caller's onActivityResult hands it to the CallbackManager, which sets
// the current AccessToken and Profile and calls the registered callback. logOut clears both.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    private static final int REQUEST_CODE = 0xFB01;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        CallbackManager.Factory.register(callbackManager, REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("token") == null) {
                    callback.onError(new FacebookException("login failed"));
                } else {
                    AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("id"));
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(new Profile(data.getStringExtra("id"), data.getStringExtra("name"),
                            Uri.parse(data.getStringExtra("picture"))));
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}

// Stand-in for the Facebook SDK (cannot be had here): the access token of the local sign-in (FacebookActivity);
// kept in the app's preferences until logOut, so a later start finds the session, as with the real SDK.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        if (current == null && prefs().getString("token", null) != null) {
            current = new AccessToken(prefs().getString("token", null), prefs().getString("user_id", null));
        }
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        prefs().edit().putString("token", accessToken == null ? null : accessToken.token)
                .putString("user_id", accessToken == null ? null : accessToken.userId).apply();
    }

    /** The session store; the SDK reaches the application itself, as the real one does through its init provider. */
    static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("com.facebook.session", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}

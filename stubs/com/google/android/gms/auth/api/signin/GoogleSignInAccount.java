// Stand-in for Google Sign-In (cannot be had here): the account of a local sign-in (GoogleSignInActivity),
// kept in the stand-in's preferences as the last signed-in account until signOut.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

public class GoogleSignInAccount {
    static final String PREFS = "com.google.android.gms.signin.local";

    private final Bundle fields;

    GoogleSignInAccount(Bundle fields) {
        this.fields = fields;
    }

    public String getId() {
        return fields.getString("id");
    }

    public String getIdToken() {
        return fields.getString("idToken");
    }

    public String getDisplayName() {
        return fields.getString("displayName");
    }

    public String getEmail() {
        return fields.getString("email");
    }

    public Uri getPhotoUrl() {
        String photo = fields.getString("photoUrl");
        return photo == null ? null : Uri.parse(photo);
    }

    Bundle toBundle() {
        return new Bundle(fields);
    }

    void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String key : new String[] {"id", "idToken", "displayName", "email", "photoUrl"}) {
            editor.putString("account_" + key, fields.getString(key));
        }
        editor.apply();
    }

    static GoogleSignInAccount load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString("account_id", null) == null) return null;
        Bundle fields = new Bundle();
        for (String key : new String[] {"id", "idToken", "displayName", "email", "photoUrl"}) {
            fields.putString(key, prefs.getString("account_" + key, null));
        }
        return new GoogleSignInAccount(fields);
    }

    static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String key : new String[] {"id", "idToken", "displayName", "email", "photoUrl"}) {
            editor.remove("account_" + key);
        }
        editor.apply();
    }
}

// Stand-in for Google Sign-In's sign-in screen (cannot be had here): signs in at once with a local account of
// this device (a stable local id, the device account's name and e-mail, the device profile photo, a fresh ID
// token when one was asked for), keeps it as the last signed-in account and returns it as its result.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.util.UUID;

public class GoogleSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(GoogleSignInAccount.PREFS, MODE_PRIVATE);
        String id = prefs.getString("local_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("local_id", id).apply();
        }
        String name = Build.MODEL;
        String email = "";
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length > 0) {
            name = accounts[0].name.split("@")[0];
            email = accounts[0].name;
        }
        Bundle fields = new Bundle();
        fields.putString("id", id);
        fields.putString("displayName", name);
        fields.putString("photoUrl", android.net.Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                ContactsContract.Contacts.Photo.DISPLAY_PHOTO).toString());
        if (getIntent().getBooleanExtra("requestEmail", false)) {
            fields.putString("email", email);
        }
        if (getIntent().getStringExtra("serverClientId") != null) {
            fields.putString("idToken", UUID.randomUUID().toString().replace("-", ""));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(fields);
        account.save(this);
        setResult(RESULT_OK, new Intent().putExtras(account.toBundle()));
        finish();
    }
}

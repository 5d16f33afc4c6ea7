// Stand-in for the Facebook SDK's login screen (cannot be had here): signs in at once with a local account of
// this device (a stable local id, a fresh token, the device account's name, the device profile photo) and
// returns it as its result, which the caller's onActivityResult hands to the CallbackManager.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.util.UUID;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("com.facebook.local_account", MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        String name = Build.MODEL;
        Account[] accounts = AccountManager.get(this).getAccounts();
        if (accounts.length > 0) {
            name = accounts[0].name.split("@")[0];
        }
        Intent data = new Intent();
        data.putExtra("id", id);
        data.putExtra("token", UUID.randomUUID().toString().replace("-", ""));
        data.putExtra("name", name);
        data.putExtra("picture", Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                ContactsContract.Contacts.Photo.DISPLAY_PHOTO).toString());
        setResult(RESULT_OK, data);
        finish();
    }
}

// Stand-in for Firebase (cannot be had here): initialising gives an app object; there is no server behind it.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp();
        return instance;
    }
}

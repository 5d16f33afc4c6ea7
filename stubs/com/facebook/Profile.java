// Stand-in for the Facebook SDK (cannot be had here): the profile of the local sign-in (FacebookActivity);
// kept with the access token (AccessToken.prefs) until logOut.
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile current;

    private final String id;
    private final String name;
    private final Uri picture;

    public Profile(String id, String name, Uri picture) {
        this.id = id;
        this.name = name;
        this.picture = picture;
    }

    public static Profile getCurrentProfile() {
        if (current == null && AccessToken.prefs().getString("profile_id", null) != null) {
            current = new Profile(AccessToken.prefs().getString("profile_id", null), AccessToken.prefs().getString("name", null),
                    Uri.parse(AccessToken.prefs().getString("picture", "")));
        }
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
        AccessToken.prefs().edit().putString("profile_id", profile == null ? null : profile.id)
                .putString("name", profile == null ? null : profile.name)
                .putString("picture", profile == null ? null : String.valueOf(profile.picture)).apply();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The device's own profile photo; the size is left to whoever loads it. */
    public Uri getProfilePictureUri(int width, int height) {
        return picture;
    }
}

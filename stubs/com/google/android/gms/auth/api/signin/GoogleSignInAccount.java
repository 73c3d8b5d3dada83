/*
 * Stand-in for Google's signed-in account (sign-in is a service that can't be had here), read
 * from the sign-in screen's result Intent.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String email;
    private final String photoUrl;

    private GoogleSignInAccount(Intent data) {
        id = data.getStringExtra("id");
        displayName = data.getStringExtra("displayName");
        email = data.getStringExtra("email");
        photoUrl = data.getStringExtra("photoUrl");
    }

    /** The account in a sign-in result, or null when there is none. */
    public static GoogleSignInAccount fromIntent(Intent data) {
        return data == null || data.getStringExtra("id") == null ? null : new GoogleSignInAccount(data);
    }

    /** The id token: this stand-in issues none. */
    public String getIdToken() {
        return null;
    }

    /** The display name. */
    public String getDisplayName() {
        return displayName;
    }

    /** The email address. */
    public String getEmail() {
        return email;
    }

    /** The account id. */
    public String getId() {
        return id;
    }

    /** The photo URL, or null. */
    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}

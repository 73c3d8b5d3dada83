/*
 * Stand-in for Google's signed-in account (sign-in is a service that can't be had here), read
 * from the sign-in screen's result Intent. The one-letter getters are the names the app calls.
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
    public String m() {
        return null;
    }

    /** The display name. */
    public String e() {
        return displayName;
    }

    /** The email address. */
    public String f() {
        return email;
    }

    /** The account id. */
    public String i() {
        return id;
    }

    /** The photo URL, or null. */
    public Uri k() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}

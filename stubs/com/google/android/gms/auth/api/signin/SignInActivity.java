/*
 * Stand-in for Google's sign-in screen (sign-in is a service that can't be had here). It shows
 * nothing of its own: the run that drives it hands signIn the result Intent ("id",
 * "displayName", "email", "photoUrl"); RESULT_OK signs that account in for GoogleApiClient.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class SignInActivity extends Activity {
    public static GoogleSignInAccount signedIn;

    public void signIn(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            signedIn = GoogleSignInAccount.fromIntent(data);
        }
        setResult(resultCode, data);
        finish();
    }
}

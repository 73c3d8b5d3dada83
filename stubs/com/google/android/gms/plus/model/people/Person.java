/*
 * Stand-in for an old Google+ person (sign-in is a service that can't be had here), made from the
 * signed-in account: getImage() is the picture as {"url": ...}.
 */
package com.google.android.gms.plus.model.people;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class Person {
    private final GoogleSignInAccount account;

    public Person(GoogleSignInAccount account) {
        this.account = account;
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    public String getId() {
        return account.getId();
    }

    /**
     * Gives a JSONObject here, whereas the real getImage returns a Person.Image read with
     * getUrl().
     */
    public JSONObject getImage() throws JSONException {
        return new JSONObject().put("url", account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString());
    }
}

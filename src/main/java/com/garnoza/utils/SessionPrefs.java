/*
 * Keeps the signed-in user and a few app choices in one private preferences file. The file handle
 * is a static that every instance shares. A Context constructor sets it, and the no-argument
 * constructor relies on one having run first, or every read and write meets a null. Each setter
 * commits at once, so the value is on disk when the call returns.
 */
package com.garnoza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnoza.model.UserAccount;

/**
 * The signed-in session, kept in SharedPreferences. The Context constructor opens the file and
 * keeps it in prefs; the no-argument constructor reads that same file.
 */
public class SessionPrefs {
    public static SharedPreferences prefs;

    public SessionPrefs(Context context) {
        // Replaces the shared handle for every instance, existing and future.
        prefs = context.getSharedPreferences("GarnoZaSession", Context.MODE_PRIVATE);
    }

    public SessionPrefs() {
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("LoggedIn", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("LoggedIn", loggedIn).commit();
    }

    public void saveUser(String userId, String username, String firstName, String lastName,
                         String picture, String email, String password, boolean loggedIn) {
        // One commit writes all eight values together, so a reader never sees a user only half
        // saved.
        prefs.edit().putString("UserId", userId).putString("Username", username)
                .putString("FirstName", firstName).putString("LastName", lastName)
                .putString("Picture", picture).putString("Email", email)
                .putString("Password", password).putBoolean("LoggedIn", loggedIn).commit();
    }

    /** The saved user by meaning: id, profile id (the username), names, email and password. */
    public UserAccount getUserProfile() {
        UserAccount user = new UserAccount();
        // Missing keys read as empty strings, so a fresh install gives a user whose fields are all
        // empty rather than null. The picture is not read back here.
        user.setUserId(prefs.getString("UserId", ""));
        user.setProfileId(prefs.getString("Username", ""));
        user.setFirstName(prefs.getString("FirstName", ""));
        user.setLastName(prefs.getString("LastName", ""));
        user.setEmail(prefs.getString("Email", ""));
        // Both email fields take the same stored value.
        user.setEmailId(prefs.getString("Email", ""));
        user.setPassword(prefs.getString("Password", ""));
        return user;
    }

    public void saveCredentials(String id, String email, String recoverCode) {
        prefs.edit().putString("RecoveryId", id).putString("RecoveryEmail", email)
                .putString("RecoveryCode", recoverCode).commit();
    }

    public void setProfilePic(String url) {
        prefs.edit().putString("ProfilePic", url).commit();
    }

    public String getProfilePic() {
        // Defaults to the word none, not an empty string, when no picture was set.
        return prefs.getString("ProfilePic", "none");
    }

    public boolean isShowCheckedIn() {
        return prefs.getBoolean("ShowCheckedIn", false);
    }

    public void setShowCheckedIn(boolean show) {
        prefs.edit().putBoolean("ShowCheckedIn", show).commit();
    }

    public void setEventName(String name) {
        prefs.edit().putString("EventName", name).commit();
    }

    public String getCurrencyName() {
        return prefs.getString("Currency", "");
    }

    public void setCurrencyName(String code) {
        prefs.edit().putString("Currency", code).commit();
    }
}

/*
 * Starts a Facebook session login for the host activity, asking for the email and public_profile
 * permissions, and closes the session on logout. Once the session opens, SessionStatusCallback and
 * UserInfoCallback fill in user and notify listener.
 */
package com.garnoza.login2;

import android.app.Activity;

import com.garnoza.model.UserAccount;
import com.facebook.Session;

import java.util.ArrayList;

public class FacebookLogin {

     Activity activity;
    UserAccount user = null;

     LoginListener listener = null;
    public FacebookLogin(Activity activity) {
        this.activity = activity;
        // The activity must implement LoginListener, or this cast throws ClassCastException.
        listener = (LoginListener) activity;
    }

    public void logout() {
  Session session = Session.getActiveSession();
  if (session != null && !session.isClosed()) {
   session.closeAndClearTokenInformation();
  }
 }
    public void login() {
  ArrayList<String> permissions = new ArrayList<String>();
  permissions.add("email");
        permissions.add("public_profile");
       
  Session.openActiveSession(activity, true, permissions, new SessionStatusCallback(this));
 }
}

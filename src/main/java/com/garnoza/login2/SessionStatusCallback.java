/*
 * Session status callback that, once the session is open, starts an asynchronous request for the
 * logged-in user's profile.
 */
package com.garnoza.login2;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusCallback implements Session.StatusCallback {
 final FacebookLogin owner;

 SessionStatusCallback(FacebookLogin facebookLogin) {
  this.owner = facebookLogin;
 }

 @Override
 public void call(Session session, SessionState state, Exception exception) {

  // Any state other than opened, such as closed or failed, is ignored.
  if (session.isOpened()) {
   Request.newMeRequest(session, new UserInfoCallback(this)).executeAsync();
  }
 }
}

/*
 * Implemented by the login activity to receive the account built after a Facebook login.
 */
package com.garnoza.login2;

import com.garnoza.model.UserAccount;

public interface LoginListener {

    public void onUserLoaded(UserAccount user);

}

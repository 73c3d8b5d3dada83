/*
 * Stand-in for Google Play services' scope names (sign-in is a service that can't be had here).
 */
package com.google.android.gms.common;

public class Scopes {
    public static final String PROFILE = "profile";
    public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}

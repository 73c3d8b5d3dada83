/*
 * Stand-in for Google Play services' scope (sign-in is a service that can't be had here).
 */
package com.google.android.gms.common.api;

public class Scope {
    final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}

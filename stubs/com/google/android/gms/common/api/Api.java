/*
 * Stand-in for a Google Play services API that a client can add (sign-in is a service that can't
 * be had here).
 */
package com.google.android.gms.common.api;

public class Api {
    final String name;

    public Api(String name) {
        this.name = name;
    }
}

/*
 * Stand-in for the Facebook SDK's Graph response (sign-in is a service that can't be had here).
 */
package com.facebook;

public class Response {
    private final String error;

    Response(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "Response{error=" + error + "}";
    }
}

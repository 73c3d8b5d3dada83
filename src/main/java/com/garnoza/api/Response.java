/*
 * A two-field reply holder; when error is null, toString returns the body followed by " , No
 * error".
 */
package com.garnoza.api;

/**
 * NetworkTask sets exactly one of body or error. toString shows error whenever it is non-null.
 */
public class Response {
    public String body;
    public String error;
    public String toString(){
        return error==null?body+" , No error" : error;
    }
}

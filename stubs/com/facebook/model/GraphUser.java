/*
 * Stand-in for the Facebook SDK's Graph user (sign-in is a service that can't be had here): the
 * account fields of the sign-in result.
 */
package com.facebook.model;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A class over the result Bundle, whereas the SDK's GraphUser is an interface over Graph JSON.
 */
public class GraphUser {
    private final Bundle account;

    public GraphUser(Bundle account) {
        this.account = account;
    }

    public String getId() {
        return account.getString("id");
    }

    public String getName() {
        return account.getString("name");
    }

    public String getFirstName() {
        return account.getString("first_name");
    }

    public String getLastName() {
        return account.getString("last_name");
    }

    public String getUsername() {
        return account.getString("username");
    }

    public Map<String, Object> asMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        for (String key : account.keySet()) {
            map.put(key, account.get(key));
        }
        return map;
    }
}

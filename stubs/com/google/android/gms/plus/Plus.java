/*
 * Stand-in for the old Google+ API (sign-in is a service that can't be had here). The person and
 * account are those of the account the stand-in sign-in screen returned.
 */
package com.google.android.gms.plus;

import com.google.android.gms.plus.model.people.Person;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.Scopes;

public class Plus {
    public static final Api API = new Api("plus");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope(Scopes.PLUS_LOGIN);
    public static final People PeopleApi = new People();
    public static final Accounts AccountApi = new Accounts();

    public static class People {
        /** The signed-in person. */
        public Person getCurrentPerson(GoogleApiClient client) {
            // Always builds a Person, even with no signed-in account, whereas the real call
            // returns null when no profile is loaded.
            return new Person(client.getAccount());
        }
    }

    public static class Accounts {
        /** The signed-in account's e-mail address. */
        public String getAccountName(GoogleApiClient client) {
            return client.getAccount().getEmail();
        }

        /** Forgets the default account. */
        public void clearDefaultAccount(GoogleApiClient client) {
            client.clearAccount();
        }
    }
}

/*
 * Stand-in for the old Google+ API (sign-in is a service that can't be had here), under the names
 * the app calls: c the API, d the sign-in scope, f the people API, g the account API. The person
 * and account are those of the account the stand-in sign-in screen returned.
 */
package c.c.a.a.e;

import c.c.a.a.e.a.a.a_2;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.Scopes;

public class c_2 {
    public static final Api c = new Api("plus");
    public static final Scope d = new Scope(Scopes.PLUS_LOGIN);
    public static final People f = new People();
    public static final Accounts g = new Accounts();

    public static class People {
        /** The signed-in person. */
        public a_2 a(GoogleApiClient client) {
            return new a_2(client.getAccount());
        }
    }

    public static class Accounts {
        /** The signed-in account's e-mail address. */
        public String a(GoogleApiClient client) {
            return client.getAccount().f();
        }

        /** Forgets the default account. */
        public void b(GoogleApiClient client) {
            client.clearAccount();
        }
    }
}

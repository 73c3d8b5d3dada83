/*
 * Stand-in for an old Google+ person (sign-in is a service that can't be had here), made from the
 * signed-in account: a() is the display name, getImage() the picture as {"url": ...}.
 */
package c.c.a.a.e.a.a;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    private final GoogleSignInAccount account;

    public a_2(GoogleSignInAccount account) {
        this.account = account;
    }

    public String a() {
        return account.e();
    }

    public String getId() {
        return account.i();
    }

    public JSONObject getImage() throws JSONException {
        return new JSONObject().put("url", account.k() == null ? "" : account.k().toString());
    }
}

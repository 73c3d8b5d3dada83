/*
 * Drives the account screens against the shared server: email login and its validation, password
 * visibility, signup, password recovery, three outside sign-in routes, and logout from the grid.
 * Every test makes a new address with StubApi.newEmail, so accounts never collide on a server that
 * lives for the whole run. Outside sign-ins are never really opened. The test takes the intent the
 * screen started for a result and hands back a prepared result intent with receiveResult. Success
 * means two things: the screen starts EventGridScreen, and SessionPrefs reports a login.
 */
package com.garnoza.login;

import static com.garnoza.testing.Ui.answer;
import static com.garnoza.testing.Ui.awaitAnswer;
import static com.garnoza.testing.Ui.follow;
import static com.garnoza.testing.Ui.launch;
import static com.garnoza.testing.Ui.shownMessage;
import static com.garnoza.testing.Ui.tap;
import static com.garnoza.testing.Ui.text;
import static com.garnoza.testing.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.EditText;

import com.garnoza.R;
import com.garnoza.events.EventGridScreen;
import com.garnoza.testing.StubApi;
import com.garnoza.testing.Ui;
import com.garnoza.utils.MELoginUtil;
import com.garnoza.utils.SessionPrefs;
import com.google.android.gms.auth.api.signin.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A fresh SessionPrefs on the application context reads whatever the screens saved, so checks
     * see the stored state rather than a cached copy.
     */
    private static SessionPrefs prefs() {
        return new SessionPrefs(RuntimeEnvironment.getApplication());
    }

    /**
     * awaitAnswer returns on whichever comes first: a new dialog (a refusal), a started screen (a
     * success), or the login screen finishing. That lets the same helper serve both passing and
     * failing logins.
     */
    private static LoginScreen logIn(String email, String password) {
        LoginScreen login = launch(LoginScreen.class);
        type(login, R.id.login_ET_email, email);
        type(login, R.id.login_ET_password, password);
        tap(login, R.id.login_IB_submit);
        awaitAnswer(login);
        return login;
    }

    /**
     * awaitStart drains recorded starts until EventGridScreen appears. The login flag must already
     * be set by then.
     */
    private static Intent assertOpensGrid(Activity from) {
        Intent grid = Ui.awaitStart(from, EventGridScreen.class);
        assertTrue(prefs().isLoggedIn());
        return grid;
    }

    @Test
    public void logInWithEmailOpensTheGridWithTheUser() {
        // StubApi.signUp names every account Ann Lee, which is why the grid's slide menu must show
        // that name.
        String email = StubApi.newEmail();
        StubApi.signUp(email, "secret1");
        LoginScreen login = logIn(email, "secret1");
        Activity grid = launch(EventGridScreen.class, assertOpensGrid(login));
        assertEquals("Ann Lee", text(grid, R.id.slide_menu_TXT_name));
        assertEquals(email, text(grid, R.id.slide_menu_TXT_email));
    }

    @Test
    public void logInRejectsBadInputAndWrongPassword() {
        // Each bad input shows its own message: empty fields get the login-details prompt, and a
        // value without email form gets the valid-email prompt.
        LoginScreen login = logIn("", "");
        assertEquals(login.getString(R.string.please_enter_your_login_details), shownMessage());
        login = logIn("not-an-email", "x");
        assertEquals(login.getString(R.string.please_enter_valid_email_address), shownMessage());

        String email = StubApi.newEmail();
        StubApi.signUp(email, "secret1");
        // A wrong password is refused with the server's message, empties the password field and
        // starts no screen.
        login = logIn(email, "wrong");
        assertEquals("Invalid password", shownMessage());
        assertEquals("", text(login, R.id.login_ET_password));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void showPasswordMakesItReadableThenHidesIt() {
        LoginScreen login = launch(LoginScreen.class);
        EditText password = login.findViewById(R.id.login_ET_password);
        type(login, R.id.login_ET_password, "secret1");
        // Ui.tap accepts a checkbox even when performClick reports no listener, because the toggle
        // still changes the field's transformation method.
        tap(login, R.id.login_CB_show_password);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(login, R.id.login_CB_show_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        SignupScreen signup = launch(SignupScreen.class);
        EditText signupPassword = signup.findViewById(R.id.signup_ET_password);
        tap(signup, R.id.signup_CB_show_password);
        assertFalse(signupPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void signUpCreatesAnAccountThatCanLogIn() {
        LoginScreen login = launch(LoginScreen.class);
        tap(login, R.id.login_BTN_signup);
        // follow launches the signup screen the login screen started.
        Activity signup = follow(login);
        String email = StubApi.newEmail();
        type(signup, R.id.signup_ET_first_name, "Bea");
        type(signup, R.id.signup_ET_last_name, "Cole");
        type(signup, R.id.signup_ET_email, email);
        type(signup, R.id.signup_ET_password, "secret1");
        tap(signup, R.id.signup_BTN_submit);
        awaitAnswer(signup);
        assertTrue(shownMessage().contains("An activation link has been sent to your email id"));

        Activity again = launch(SignupScreen.class);
        type(again, R.id.signup_ET_first_name, "Bea");
        type(again, R.id.signup_ET_last_name, "Cole");
        type(again, R.id.signup_ET_email, email);
        type(again, R.id.signup_ET_password, "secret1");
        tap(again, R.id.signup_BTN_submit);
        awaitAnswer(again);
        // Signing up again with the same email is refused, and the email field is emptied.
        assertEquals("User with this email id is already registered", shownMessage());
        assertEquals("", text(again, R.id.signup_ET_email));

        // The new account logs in straight away; the test does not open the activation link.
        assertOpensGrid(logIn(email, "secret1"));
    }

    @Test
    public void recoverPasswordSetsANewOne() {
        String email = StubApi.newEmail();
        StubApi.signUp(email, "secret1");
        LoginScreen login = launch(LoginScreen.class);
        type(login, R.id.login_ET_email, email);
        tap(login, R.id.login_BTN_forgot_password);
        Activity forgot = follow(login);
        // The email typed on the login screen is carried to the recovery screen's field.
        assertEquals(email, text(forgot, R.id.give_email_ET_email));
        tap(forgot, R.id.give_email_IB_submit);
        awaitAnswer(forgot);
        assertEquals("Your recovery code has been sent to your email address", shownMessage());
        answer(AlertDialog.BUTTON_POSITIVE);

        type(forgot, R.id.recovery_code_ET_email, "wrong");
        tap(forgot, R.id.recovery_code_IB_submit);
        assertEquals(forgot.getString(R.string.please_enter_valid_recovery_code), shownMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        // The right code is taken from the "RecoveryCode" entry in SessionPrefs.prefs, where the
        // app keeps the code it received.
        type(forgot, R.id.recovery_code_ET_email, SessionPrefs.prefs.getString("RecoveryCode", ""));
        tap(forgot, R.id.recovery_code_IB_submit);

        type(forgot, R.id.reenter_password_ET_password, "newpass1");
        // "NEWPASS1" differs from "newpass1" only in case, and the screen must still report a
        // mismatch.
        type(forgot, R.id.reenter_password_ET_repassword, "NEWPASS1");
        tap(forgot, R.id.reenter_password_IB_submit);
        assertEquals(forgot.getString(R.string.the_password_you_entered_does_not_match), shownMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        type(forgot, R.id.reenter_password_ET_password, "newpass1");
        type(forgot, R.id.reenter_password_ET_repassword, "newpass1");
        tap(forgot, R.id.reenter_password_IB_submit);
        awaitAnswer(forgot);
        assertEquals("Your password has been changed successfully", shownMessage());

        // Only the new password is tried afterwards; the test checks that it logs in.
        assertOpensGrid(logIn(email, "newpass1"));
    }

    /**
     * Builds the result extras the screens read as a Facebook profile. The name "Cy Dean" is what
     * the grid must show.
     */
    private static Intent facebookAccount(String id, String email) {
        return new Intent().putExtra("id", id).putExtra("name", "Cy Dean").putExtra("first_name", "Cy")
                .putExtra("last_name", "Dean").putExtra("username", "cyd").putExtra("email", email);
    }

    @Test
    public void facebookLogsInFromLoginAndSignup() {
        String email = StubApi.newEmail();
        LoginScreen login = launch(LoginScreen.class);
        tap(login, R.id.login_BTN_facebook);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // The "fb-" prefix plus the new email gives a profile id that is different on every run.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, facebookAccount("fb-" + email, email));
        Activity grid = launch(EventGridScreen.class, assertOpensGrid(login));
        assertEquals("Cy Dean", text(grid, R.id.slide_menu_TXT_name));
        assertEquals(email, prefs().getUserProfile().getEmail());

        // Clearing the flag lets the same Facebook account go through the signup screen. That
        // screen must finish with RESULT_OK and log in again.
        prefs().setLoggedIn(false);
        Activity signup = launch(SignupScreen.class);
        tap(signup, R.id.signup_BTN_facebook);
        signIn = shadowOf(signup).getNextStartedActivityForResult().intent;
        shadowOf(signup).receiveResult(signIn, Activity.RESULT_OK, facebookAccount("fb-" + email, email));
        StubApi.idleUntil(signup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        assertEquals(email, prefs().getUserProfile().getEmail());
        assertTrue(prefs().isLoggedIn());
    }

    @Test
    public void googleLogsInFromLoginAndSignup() {
        String email = StubApi.newEmail();
        Intent account = new Intent().putExtra("id", "g-" + email).putExtra("displayName", "Di Eng")
                .putExtra("email", email);
        LoginScreen login = launch(LoginScreen.class);
        tap(login, R.id.login_BTN_gmail);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, account);
        assertOpensGrid(login);

        prefs().setLoggedIn(false);
        SignupScreen signup = launch(SignupScreen.class);
        tap(signup, R.id.signup_BTN_gmail);
        // Runs the SignInActivity in the test classpath. The signup screen is then given the
        // Google account through an intent that names SignInActivity as the request it answers.
        Robolectric.buildActivity(SignInActivity.class).setup().get().signIn(Activity.RESULT_OK, account);
        shadowOf(signup).receiveResult(new Intent(signup, SignInActivity.class), Activity.RESULT_OK, account);
        StubApi.idleUntil(signup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        assertEquals(email, prefs().getUserProfile().getEmail());
    }

    @Test
    public void partnerSiteLoginHandsBackTheLogin() {
        LoginScreen login = launch(LoginScreen.class);
        tap(login, R.id.login_BTN_meraevents);
        Intent start = shadowOf(login).getNextStartedActivityForResult().intent;
        // MELoginUtil hosts a WebView as the first child of its content view. Calling its client's
        // shouldOverrideUrlLoading with a redirect that carries a fresh code acts as the site
        // sending the user back.
        MELoginUtil partner = launch(MELoginUtil.class, start);
        WebView page = (WebView) ((android.view.ViewGroup) partner.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.eventapp.example/?code=" + StubApi.newEmail());
        StubApi.idleUntil(partner::isFinishing);
        // The partner screen finishes with a result, and the test hands that result to the login
        // screen by hand.
        shadowOf(login).receiveResult(start, shadowOf(partner).getResultCode(), shadowOf(partner).getResultIntent());
        assertOpensGrid(login);

        prefs().setLoggedIn(false);
        SignupScreen signup = launch(SignupScreen.class);
        tap(signup, R.id.signup_BTN_meraevents);
        // The signup screen gets the same partner result again without reopening the partner
        // screen, and it must finish with RESULT_OK.
        shadowOf(signup).receiveResult(shadowOf(signup).getNextStartedActivityForResult().intent,
                shadowOf(partner).getResultCode(), shadowOf(partner).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        assertTrue(prefs().isLoggedIn());
    }

    @Test
    public void logOutFromTheGridOpensLoginAndTheNextStartToo() {
        String email = StubApi.newEmail();
        StubApi.signUp(email, "secret1");
        Activity grid = launch(EventGridScreen.class, assertOpensGrid(logIn(email, "secret1")));
        // The logout button sits in the slide menu, so the menu is opened first.
        tap(grid, R.id.events_REL_show_menu);
        tap(grid, R.id.slide_menu_BTN_logout);
        assertEquals(LoginScreen.class.getName(), shadowOf(grid).peekNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs().isLoggedIn());
    }
}

/*
 * Drives activities under Robolectric the way a person would. launch builds an activity through
 * its whole start-up lifecycle. type sets text, and tap clicks and then runs the main looper. The
 * reading helpers find the newest message dialog and skip progress dialogs. The before field
 * records which dialog was showing before the last tap, so awaitAnswer only ends on a new dialog.
 * That makes tap the required step before awaitAnswer.
 */
package com.garnoza.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives screens as a person would: start, type, tap, and read what shows. */
public final class Ui {
    private Ui() {
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        // The default intent names the class directly, as a screen with no extras.
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // The server is started before any activity exists, so requests sent during start-up find
        // it.
        StubApi.start();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Launches the screen another one started last. */
    public static Activity follow(Activity from) {
        // getNextStartedActivity removes the recorded start, so a screen can be followed only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        }
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * setText changes the view directly; no key events are sent, and only text listeners see the
     * change.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The message dialog that was showing before the last tap. */
    private static Dialog before;

    public static void tap(View view) {
        // Recorded before the click, so a dialog that was already up is not taken for the answer
        // to this tap.
        before = shownAlert();
        // A checkbox's performClick can return false when it has no listener yet still toggles, so
        // only other views must report that the click was handled.
        if (!view.performClick() && !(view instanceof android.widget.CompoundButton)) {
            throw new AssertionError("nothing handled the tap");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the screen's server round trip to end in a new dialog or a started screen. */
    public static void awaitAnswer(Activity activity) {
        // Ends on whichever comes first: a dialog other than the one recorded before the tap, a
        // started screen, or the activity finishing.
        StubApi.idleUntil(() -> (shownAlert() != null && shownAlert() != before)
                || shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing());
    }

    /** Waits until no progress dialog shows: the screen's requests have answered. */
    public static void awaitIdle() {
        StubApi.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked. A progress dialog opened earlier but still
            // showing under a newer dialog does not hold the wait.
            return !(dialog instanceof android.app.ProgressDialog && dialog.isShowing());
        });
    }

    /** Logs a new account in, as the login screen saves it, and returns its id. */
    public static String loggedInUser(String email) {
        String id = StubApi.signUp(email, "secret1");
        // Saves the account as the login screen would, with the email as both user name and email,
        // an empty image and a logged-in flag of true.
        new com.garnoza.utils.SessionPrefs(RuntimeEnvironment.getApplication())
                .saveUser(id, email, "Ann", "Lee", "", email, "secret1", true);
        return id;
    }

    /** Waits until the activity starts the screen, and returns its intent. */
    public static Intent awaitStart(Activity activity, Class<? extends Activity> screen) {
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] started = new Intent[1];
        StubApi.idleUntil(() -> {
            Intent next;
            // Drains every recorded start. Starts of other screens are discarded, so a later call
            // will not see them.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** The message of the dialog on top, or null. */
    public static String shownMessage() {
        AlertDialog dialog = shownAlert();
        if (dialog == null) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        // A dialog with a custom layout may have no standard message view; this returns null then.
        return message == null ? null : message.getText().toString();
    }

    /** The newest message dialog still showing, progress dialogs aside. */
    private static AlertDialog shownAlert() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so a dialog opened on top of another wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof android.app.ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Taps the shown dialog's button (AlertDialog.BUTTON_POSITIVE, ...). */
    public static void answer(int button) {
        AlertDialog dialog = shownAlert();
        // Throws if no message dialog is showing.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

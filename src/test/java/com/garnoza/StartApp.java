/*
 * Launches the app as StartTest.start() does, opens whatever screen the splash asks for, and
 * prints that screen's visible texts as an outline. With no saved session the screen must be
 * LoginScreen.
 */
package com.garnoza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garnoza.login.LoginScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app with the stand-in server running, lets the
 * splash delay pass, and prints the screen that comes up with the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent next = StartTest.start();
        Class<? extends Activity> screen;
        try {
            // The class name in the started intent is turned back into an Activity class; an
            // unknown name fails the run.
            screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // setup() takes the screen through create, start and resume with the same intent, then the
        // main looper is drained.
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getName());
        print(activity.getWindow().getDecorView());
        assertEquals(LoginScreen.class, screen);
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Fields print their hint, views with text print it, and other views print their content
        // description in brackets. A view with none of these prints nothing, but its children are
        // still visited.
        if (view instanceof EditText) {
            System.out.println("  [field] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

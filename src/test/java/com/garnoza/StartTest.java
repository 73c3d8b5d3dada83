/*
 * Starts the splash screen against the running API server and checks where it leads once a
 * signed-in user is saved.
 */
package com.garnoza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garnoza.events.EventGridScreen;
import com.garnoza.testing.StubApi;
import com.garnoza.utils.SessionPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher starts the event grid when logged in (StartApp covers a start logged out). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher as Android would and returns the intent of the screen it opens. */
    static Intent start() {
        StubApi.start();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Two seconds of looper time let the splash delay pass, so the splash has started its next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void loggedInStartsAtEventGrid() {
        // saveUser with true marks the session as logged in, which sends the splash to the event
        // grid.
        new SessionPrefs(RuntimeEnvironment.getApplication())
                .saveUser("1", "ann", "Ann", "Lee", "", "ann@example.com", "secret", true);
        assertEquals(EventGridScreen.class.getName(), start().getComponent().getClassName());
    }
}

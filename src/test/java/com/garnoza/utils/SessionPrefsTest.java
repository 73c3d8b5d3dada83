/*
 * Checks that saveUser persists beyond the SessionPrefs instance that wrote it: new instances,
 * including one built with no context, read back the same login flag and profile fields.
 * setLoggedIn(false) on one instance must also clear the flag for every instance created
 * afterwards.
 */
package com.garnoza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnoza.model.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionPrefsTest {

    @Test
    public void loginIsKeptAcrossInstancesUntilLogout() {
        new SessionPrefs(RuntimeEnvironment.getApplication())
                .saveUser("7", "ann", "Ann", "Lee", "a.png", "ann@example.com", "secret", true);

        SessionPrefs later = new SessionPrefs(RuntimeEnvironment.getApplication());
        assertTrue(later.isLoggedIn());
        // The no-argument constructor must read the same stored profile as the context-based one.
        UserAccount user = new SessionPrefs().getUserProfile();
        assertEquals("7", user.getUserId());
        assertEquals("Ann", user.getFirstName());
        assertEquals("Lee", user.getLastName());
        assertEquals("ann@example.com", user.getEmail());
        assertEquals("secret", later.getUserProfile().getPassword());

        later.setLoggedIn(false);
        assertFalse(new SessionPrefs(RuntimeEnvironment.getApplication()).isLoggedIn());
    }
}

/*
 * Runs the scanner session through the application's broadcasts alone. start() listens for six
 * outgoing actions and opens the session by raising the view count. Each test then sends or
 * triggers events and reads the newest matching broadcast. The first test follows a scanner from
 * arrival through a decode to removal and the session closing; the second sets the sound setting
 * and reads it back.
 */
package com.belvomex.singleEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import app.cache.DefaultSymbology;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The scanner session, through the app and its action receiver, with the stand-in scanner. */
@RunWith(RobolectricTestRunner.class)
public class SingleEntryApplicationTest {
    /**
     * Every broadcast the receiver heard, oldest first.
     */
    private final List<Intent> heard = new ArrayList<Intent>();

    private SingleEntryApplication start() {
        SingleEntryApplication app = (SingleEntryApplication) RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{SingleEntryApplication.ACTION_SCANAPI_INITIALIZED, SingleEntryApplication.ACTION_SCANNER_ARRIVAL, SingleEntryApplication.ACTION_SCANNER_REMOVAL,
                SingleEntryApplication.ACTION_DECODED_DATA, SingleEntryApplication.ACTION_SOUND_CONFIG, SingleEntryApplication.ACTION_ERROR_MESSAGE}) {
            filter.addAction(action);
        }
        // Registered on the application itself, so it hears the app's own broadcasts for the
        // listed actions.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        // Raising the view count opens the session, and idling lets the initialized broadcast
        // arrive.
        app.increaseViewCount();
        idle();
        return app;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Searches from the end so a repeated action returns its latest intent. An action never heard
     * fails the test with an AssertionError that names it.
     */
    private Intent last(String action) {
        for (int n = heard.size() - 1; n >= 0; n--) {
            if (heard.get(n).getAction().equals(action)) {
                return heard.get(n);
            }
        }
        throw new AssertionError("no " + action);
    }

    @After
    public void scannerLeaves() {
        DefaultSymbology.leave();
    }

    @Test
    public void scannerArrivesReadsACodeAndLeaves() {
        SingleEntryApplication app = start();
        last(SingleEntryApplication.ACTION_SCANAPI_INITIALIZED);
        DefaultSymbology.arrive("Scanner 7");
        idle();
        assertEquals("Scanner 7", last(SingleEntryApplication.ACTION_SCANNER_ARRIVAL).getStringExtra(SingleEntryApplication.EXTRA_DEVICE_NAME));

        DefaultSymbology.decode("000123");
        idle();
        // The decoded code comes as a char array extra, which is turned back into a string to
        // compare.
        assertEquals("000123", new String(last(SingleEntryApplication.ACTION_DECODED_DATA).getCharArrayExtra(SingleEntryApplication.EXTRA_DECODED_DATA)));

        DefaultSymbology.leave();
        idle();
        last(SingleEntryApplication.ACTION_SCANNER_REMOVAL);

        // Lowering the count closes the session; three seconds are idled before checking that it
        // is closed.
        app.decreaseViewCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(app.scanApi.isOpen());
    }

    @Test
    public void soundSettingIsSetAndReadBack() {
        SingleEntryApplication app = start();
        DefaultSymbology.arrive("Scanner 8");
        idle();
        app.sendBroadcast(new Intent(SingleEntryApplication.ACTION_SET_SOUND_CONFIG).putExtra(SingleEntryApplication.EXTRA_SOUND_FREQUENCY, "SoundFrequencyLow"));
        idle();
        app.sendBroadcast(new Intent(SingleEntryApplication.ACTION_GET_SOUND_CONFIG));
        idle();
        assertEquals("SoundFrequencyLow", last(SingleEntryApplication.ACTION_SOUND_CONFIG).getStringExtra(SingleEntryApplication.EXTRA_SOUND_FREQUENCY));

        // Set and get are sent together before one idle, and the get still sees Medium, so the two
        // are handled in the order sent.
        app.sendBroadcast(new Intent(SingleEntryApplication.ACTION_SET_SOUND_CONFIG).putExtra(SingleEntryApplication.EXTRA_SOUND_FREQUENCY, "SoundFrequencyMedium"));
        app.sendBroadcast(new Intent(SingleEntryApplication.ACTION_GET_SOUND_CONFIG));
        idle();
        assertEquals("SoundFrequencyMedium", last(SingleEntryApplication.ACTION_SOUND_CONFIG).getStringExtra(SingleEntryApplication.EXTRA_SOUND_FREQUENCY));
        // The session stays open while the view count is raised.
        assertTrue(app.scanApi.isOpen());
    }
}

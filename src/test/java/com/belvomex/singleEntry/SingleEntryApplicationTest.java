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
    private final List<Intent> heard = new ArrayList<Intent>();

    private SingleEntryApplication start() {
        SingleEntryApplication app = (SingleEntryApplication) RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{SingleEntryApplication.p, SingleEntryApplication.q, SingleEntryApplication.r,
                SingleEntryApplication.s, SingleEntryApplication.i, SingleEntryApplication.t}) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        app.d();
        idle();
        return app;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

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
        last(SingleEntryApplication.p);
        DefaultSymbology.arrive("Scanner 7");
        idle();
        assertEquals("Scanner 7", last(SingleEntryApplication.q).getStringExtra(SingleEntryApplication.z));

        DefaultSymbology.decode("000123");
        idle();
        assertEquals("000123", new String(last(SingleEntryApplication.s).getCharArrayExtra(SingleEntryApplication.B)));

        DefaultSymbology.leave();
        idle();
        last(SingleEntryApplication.r);

        app.a();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(app.scanApi.isOpen());
    }

    @Test
    public void soundSettingIsSetAndReadBack() {
        SingleEntryApplication app = start();
        DefaultSymbology.arrive("Scanner 8");
        idle();
        app.sendBroadcast(new Intent(SingleEntryApplication.h).putExtra(SingleEntryApplication.k, "SoundFrequencyLow"));
        idle();
        app.sendBroadcast(new Intent(SingleEntryApplication.g));
        idle();
        assertEquals("SoundFrequencyLow", last(SingleEntryApplication.i).getStringExtra(SingleEntryApplication.k));

        app.sendBroadcast(new Intent(SingleEntryApplication.h).putExtra(SingleEntryApplication.k, "SoundFrequencyMedium"));
        app.sendBroadcast(new Intent(SingleEntryApplication.g));
        idle();
        assertEquals("SoundFrequencyMedium", last(SingleEntryApplication.i).getStringExtra(SingleEntryApplication.k));
        assertTrue(app.scanApi.isOpen());
    }
}

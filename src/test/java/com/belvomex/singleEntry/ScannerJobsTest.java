/*
 * Drives the attendee-list screen with a scanner that the tests make arrive, read codes and leave
 * through DefaultSymbology. The tests cover the status line, check-in by scanned code, the beep
 * and soft-scan spinners, the confirm command, pairing and serial-port client mode. Broadcasts and
 * posted work only run when the main looper is advanced, so every step is followed by idle().
 */
package com.belvomex.singleEntry;

import static com.garnoza.eventdetail.AttendeeJobsTest.detail;
import static com.garnoza.eventdetail.AttendeeJobsTest.eventWith;
import static com.garnoza.eventdetail.AttendeeJobsTest.receiptOf;
import static com.garnoza.testing.Ui.shownMessage;
import static com.garnoza.testing.Ui.tap;
import static com.garnoza.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.Spinner;

import app.cache.DefaultSymbology;

import com.garnoza.R;
import com.garnoza.eventdetail.EventDetailParentActivity;
import com.garnoza.model.Booking;
import com.garnoza.testing.StubApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The Bluetooth scanner on the attendee list, played by the scanner's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScannerJobsTest {

    /**
     * Runs all main-looper work due in the next 300 ms, which is where the app's broadcasts and
     * posted callbacks are delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Idles after the arrival so the screen has taken in the scanner before the test goes on.
     */
    private static EventDetailParentActivity withScanner(Booking event) {
        EventDetailParentActivity detail = detail(event);
        DefaultSymbology.arrive("Scanner 9");
        idle();
        return detail;
    }

    /** The soft-scan controls work only with a camera scanning app installed. */
    @org.junit.Before
    public void scanningAppInstalled() {
        // Registers a scan activity and its SCAN intent filter with the package manager, so an
        // intent for that action resolves as if a scanning app were installed.
        ComponentName scanApp = new ComponentName("com.google.zxing.client.android", "Scan");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(scanApp);
        IntentFilter scan = new IntentFilter("com.google.zxing.client.android.SCAN");
        scan.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(scanApp, scan);
    }

    @After
    public void scannerLeaves() {
        // Every test ends with the scanner gone, so none carries into the next test.
        DefaultSymbology.leave();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void statusFollowsTheScannerAndTheSessionClosesWithTheScreen() {
        // The image cache's folder, as the splash screen sets it: drawn images are saved there.
        com.garnoza.utils.ScreenUtil.imageCacheDir = RuntimeEnvironment.getApplication().getFilesDir().toString();
        // The status line shows the device name the scanner arrived with.
        EventDetailParentActivity detail = withScanner(eventWith("Bo"));
        assertEquals("Scanner 9", text(detail, R.id.textViewStatus));
        DefaultSymbology.leave();
        idle();
        // After the scanner leaves, the status falls back to the waiting text and must fit on one
        // line.
        assertEquals("Waiting for scanner...", text(detail, R.id.textViewStatus));
        assertEquals(1, ((android.widget.TextView) detail.findViewById(R.id.textViewStatus)).getLineCount());
        // Destroys the fragment in content_frame by hand. Three seconds of looper time, not the
        // 300 ms of idle(), pass before the session is checked as closed.
        detail.getFragmentManager().findFragmentById(R.id.content_frame).onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(SingleEntryApplication.getInstance().scanApi.isOpen());
    }

    @Test
    public void aScannedCodeChecksTheAttendeeIn() {
        Booking event = eventWith("Bo");
        withScanner(event);
        // receiptOf gives the attendee's code, and decoding it starts the check-in request. The
        // test then waits until the success message is shown.
        DefaultSymbology.decode(receiptOf(event, "Bo"));
        idle();
        StubApi.idleUntil(() -> "Bo checked in successfully".equals(shownMessage()));
    }

    @Test
    public void beepSpinnerShowsAndChangesTheScannersSetting() {
        EventDetailParentActivity detail = withScanner(eventWith());
        Spinner beep = detail.findViewById(R.id.spinner_confirmation);
        // The spinner sits at position 2 once the scanner has arrived.
        assertEquals(2, beep.getSelectedItemPosition());
        beep.setSelection(0);
        idle();
        // Asking the scanner for its sound setting again must leave position 0, so the choice
        // reached the scanner and not only the spinner.
        SingleEntryApplication.getInstance().sendBroadcast(new Intent(SingleEntryApplication.ACTION_GET_SOUND_CONFIG));
        idle();
        assertEquals(0, beep.getSelectedItemPosition());
        DefaultSymbology.leave();
        idle();
        DefaultSymbology.arrive("Scanner 9");
        idle();
        // A scanner that leaves and comes back still gives position 0.
        assertEquals(0, beep.getSelectedItemPosition());
    }

    @Test
    public void confirmSendsTheScannerItsCommand() {
        EventDetailParentActivity detail = withScanner(eventWith());
        int before = DefaultSymbology.confirmations();
        tap(detail, R.id.buttonConfirm);
        idle();
        assertEquals(before + 1, DefaultSymbology.confirmations());
        // A command that arrives after the scanner left goes nowhere.
        DefaultSymbology.leave();
        idle();
        SingleEntryApplication.getInstance().sendBroadcast(new Intent(SingleEntryApplication.ACTION_DEVICE_COMMAND));
        idle();
        assertEquals(before + 1, DefaultSymbology.confirmations());
    }

    @Test
    public void softScanOnShowsTheTriggerWhichScansAndOffHidesIt() {
        EventDetailParentActivity detail = withScanner(eventWith());
        Spinner mode = detail.findViewById(R.id.spinner_softscan);
        android.view.View trigger = detail.findViewById(R.id.buttonTrigger);
        // The trigger starts hidden.
        assertEquals(android.view.View.INVISIBLE, trigger.getVisibility());
        // Position 1 turns soft scan on and shows the trigger; position 2 turns it off and hides
        // it again.
        mode.setSelection(1);
        idle();
        assertEquals(android.view.View.VISIBLE, trigger.getVisibility());
        int before = DefaultSymbology.triggers();
        tap(trigger);
        idle();
        assertEquals(before + 1, DefaultSymbology.triggers());
        // The tap showed no toast, so it raised no message.
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        mode.setSelection(2);
        idle();
        assertEquals(android.view.View.INVISIBLE, trigger.getVisibility());
        assertEquals(2, mode.getSelectedItemPosition());
    }

    @Test
    public void ezPairOpensPairing() {
        // Pairing needs no scanner, so this test opens the screen without one.
        EventDetailParentActivity detail = detail(eventWith());
        tap(detail, R.id.buttonEzPair);
        // The button only starts EzPairActivity, which the check reads from the next started
        // intent.
        assertEquals(EzPairActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clientModeSetsAndRestoresTheSerialPorts() {
        SingleEntryApplication app = SingleEntryApplication.getInstance();
        // Client mode is started before any scanner arrives and stopped once one has; the stop
        // must leave server:COM1 in SerialPorts.
        app.sendBroadcast(new Intent(SingleEntryApplication.ACTION_START_CLIENT_MODE)
                .putExtra(SingleEntryApplication.EXTRA_SERIAL_PORT, "COM3"));
        idle();
        withScanner(eventWith());
        app.sendBroadcast(new Intent(SingleEntryApplication.ACTION_STOP_CLIENT_MODE));
        idle();
        assertEquals("server:COM1", DefaultSymbology.configuration("SerialPorts"));
        // With the scanner present, starting client mode writes client:COM3 and stopping it writes
        // server:COM1 back.
        app.sendBroadcast(new Intent(SingleEntryApplication.ACTION_START_CLIENT_MODE)
                .putExtra(SingleEntryApplication.EXTRA_SERIAL_PORT, "COM3"));
        idle();
        assertEquals("client:COM3", DefaultSymbology.configuration("SerialPorts"));
        app.sendBroadcast(new Intent(SingleEntryApplication.ACTION_STOP_CLIENT_MODE));
        idle();
        assertEquals("server:COM1", DefaultSymbology.configuration("SerialPorts"));
    }
}

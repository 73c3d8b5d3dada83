/*
 * Runs kiosk mode end to end under Robolectric against the server StubApi starts. Each test
 * reaches the kiosk the way a user does: it opens an event's detail screen, taps the kiosk item,
 * and launches KioskParentActivity from the intent the detail screen started for a result.
 * Visitors check in with a registration number and then their phone number. Each step is checked
 * against both the dialog text and the attendee list read back from the server. Robolectric only
 * records started activities and results, so each test feeds a finished kiosk's result back to its
 * caller with receiveResult.
 */
package com.garnoza.kiosk;

import static com.garnoza.eventdetail.AttendeeJobsTest.detail;
import static com.garnoza.eventdetail.AttendeeJobsTest.eventWith;
import static com.garnoza.eventdetail.AttendeeJobsTest.receiptOf;
import static com.garnoza.testing.Ui.answer;
import static com.garnoza.testing.Ui.awaitIdle;
import static com.garnoza.testing.Ui.launch;
import static com.garnoza.testing.Ui.shownMessage;
import static com.garnoza.testing.Ui.tap;
import static com.garnoza.testing.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.widget.EditText;

import com.garnoza.R;
import com.garnoza.eventdetail.EventDetailParentActivity;
import com.garnoza.events.EventGridScreen;
import com.garnoza.login.LoginScreen;
import com.garnoza.model.Booking;
import com.garnoza.model.EventInfo;
import com.garnoza.testing.StubApi;
import com.garnoza.utils.ApiUrls;
import com.garnoza.utils.SessionPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class KioskJobsTest {

    /**
     * getNextStartedActivityForResult removes the recorded start, so the kiosk intent can be read
     * only once per tap. awaitIdle then waits until the kiosk's first requests have answered and
     * no progress dialog shows.
     */
    private static KioskParentActivity kiosk(Booking event) {
        EventDetailParentActivity detail = detail(event);
        tap(detail, R.id.detail_slide_menu_TXT_kiosk_mode);
        Intent start = shadowOf(detail).getNextStartedActivityForResult().intent;
        KioskParentActivity kiosk = launch(KioskParentActivity.class, start);
        awaitIdle();
        return kiosk;
    }

    /**
     * The kiosk swaps each step's fragment into content_frame, so the fragment found there tells
     * which step is on screen.
     */
    private static Fragment screen(Activity kiosk) {
        return kiosk.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Types the password into the shown prompt and presses the button. */
    private static void password(String text, int button) {
        // getLatestDialog returns the newest dialog, so this works only while the password prompt
        // is the last dialog opened. The idle afterwards runs what the button's handler posted
        // before the test checks the result.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(text);
        prompt.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void checkInByRegistrationNumberAndPhone() {
        // Holds the event made by eventWith for "Bo"; receiptOf later gives that attendee's
        // registration number for this event.
        Booking event = eventWith("Bo");
        KioskParentActivity kiosk = kiosk(event);
        assertTrue(screen(kiosk) instanceof RegistrationNumberFragment);

        // An unknown number must come back from the server as an error dialog. Answering it closes
        // the dialog, so the next shownMessage cannot read this stale text.
        type(kiosk, R.id.mEtRid, "999999");
        tap(kiosk, R.id.btncheckmein);
        StubApi.idleUntil(() -> "Invalid registration number".equals(shownMessage()));
        answer(AlertDialog.BUTTON_POSITIVE);

        type(kiosk, R.id.mEtRid, receiptOf(event, "Bo"));
        tap(kiosk, R.id.btncheckmein);
        // The switch to KioskFragment waits on a server round trip, so a single idle would not be
        // enough.
        StubApi.idleUntil(() -> screen(kiosk) instanceof KioskFragment);
        // A wrong second number gives a message in which only the kiosk_error ending is fixed, so
        // just the end is compared.
        type(kiosk, R.id.etkireno, "000");
        tap(kiosk, R.id.btnOk);
        assertTrue(shownMessage().endsWith(kiosk.getString(R.string.kiosk_error)));
        answer(AlertDialog.BUTTON_POSITIVE);
        type(kiosk, R.id.etkireno, "555");
        tap(kiosk, R.id.btnOk);
        // On success the greeting is the name, "!", a blank line and kiosk_thanks, for example
        // "Bo!\n\n" followed by the thanks text. Dismissing it returns the kiosk to number entry
        // for the next visitor.
        assertEquals("Bo!\n\n" + kiosk.getString(R.string.kiosk_thanks), shownMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen(kiosk) instanceof RegistrationNumberFragment);

        // Reads the list back with the "checkin" filter. The first element of the answer is the
        // attendee list, and Bo's getPriceRange must read "1" once checked in.
        EventInfo bo = StubApi.postFiltered("attendees", "checkin", ApiUrls.listAttendeesUrl, "event_id",
                event.getBookingIdValue(), "event_type", "app", "session_id", "").<ArrayList<EventInfo>>get(0).get(0);
        assertEquals("1", bo.getPriceRange());
    }

    /** Opens the kiosk's menu behind the password and taps the item. */
    private static void menu(Activity kiosk, int item) {
        // The menu opens only after the prompt accepts "secret1", which is also the password
        // Ui.loggedInUser saves.
        tap(kiosk, R.id.kiosk_REL_show_menu);
        password("secret1", AlertDialog.BUTTON_POSITIVE);
        tap(kiosk, item);
    }

    @Test
    public void registeredVisitorsCheckInWithTheirNumberAndTheMenuReturnsToTheAttendees() {
        // Keeps the ActivityController so the detail screen can be paused while the kiosk runs and
        // resumed before it handles the kiosk's result. Moving the detail screen to ticket types
        // first means the final attendee-list check can only pass if the kiosk's result switched
        // it back.
        Booking event = eventWith();
        org.robolectric.android.controller.ActivityController<EventDetailParentActivity> controller =
                com.garnoza.eventdetail.AttendeeJobsTest.screen(event);
        EventDetailParentActivity detail = controller.get();
        tap(detail, R.id.detail_slide_menu_BTN_ticket_types);
        tap(detail, R.id.detail_slide_menu_TXT_kiosk_mode);
        Intent start = shadowOf(detail).getNextStartedActivityForResult().intent;
        controller.pause();
        KioskParentActivity kiosk = launch(KioskParentActivity.class, start);
        tap(kiosk, R.id.kiosk_REL_show_menu);
        // A wrong password shows a toast rather than a dialog and leaves the menu closed.
        password("wrong", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Password Not Matched", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        menu(kiosk, R.id.kiosk_slide_menu_REL_register);
        // Submitting the empty form must be refused with a prompt before anything is registered.
        tap(kiosk, R.id.btnadd);
        assertEquals(kiosk.getString(R.string.please_enter_your_kioskreg_details), shownMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        // Each row holds a name, a phone and the group typed into eturbelong. Every visitor gets
        // the company "Daily".
        String[][] visitors = {{"Hal", "5550199", "Press"}, {"Ida", "5550200", "Speakers"}};
        String[] numbers = new String[2];
        for (int i = 0; i < 2; i++) {
            type(kiosk, R.id.etgiveusurname, visitors[i][0]);
            type(kiosk, R.id.etregphno, visitors[i][1]);
            type(kiosk, R.id.etregemail, visitors[i][0].toLowerCase() + "@example.com");
            type(kiosk, R.id.eturbelong, visitors[i][2]);
            type(kiosk, R.id.eturcmpnname, "Daily");
            tap(kiosk, R.id.btnadd);
            // The prefix must match the app's dialog text character for character. The
            // registration number is the text between that prefix and the first newline.
            StubApi.idleUntil(() -> shownMessage() != null && shownMessage().startsWith("Registraion Id : "));
            numbers[i] = shownMessage().substring("Registraion Id : ".length(), shownMessage().indexOf('\n'));
            answer(AlertDialog.BUTTON_POSITIVE);
        }
        // The "all" filter lists every attendee, so a size of 2 shows that both registrations were
        // stored once each.
        ArrayList<EventInfo> all = StubApi.postFiltered("attendees", "all", ApiUrls.listAttendeesUrl, "event_id",
                event.getBookingIdValue(), "event_type", "app", "session_id", "").get(0);
        assertEquals(2, all.size());
        for (EventInfo visitor : all) {
            // Each returned attendee is matched by getEndDate against the typed name, so the check
            // does not depend on the server's order.
            String[] typed = visitor.getEndDate().equals("Hal") ? visitors[0] : visitors[1];
            // One assertion covers three fields. For Hal both sides must read "5550199 Press
            // Daily".
            assertEquals(typed[1] + " " + typed[2] + " Daily", visitor.getOrganizer() + " " + visitor.getContactEmail() + " " + visitor.getCurrency());
        }

        menu(kiosk, R.id.kiosk_slide_menu_REL_checkin);
        for (int i = 0; i < 2; i++) {
            type(kiosk, R.id.mEtRid, numbers[i]);
            tap(kiosk, R.id.btncheckmein);
            StubApi.idleUntil(() -> screen(kiosk) instanceof KioskFragment);
            // The second field takes the same phone that was typed at registration.
            type(kiosk, R.id.etkireno, visitors[i][1]);
            tap(kiosk, R.id.btnOk);
            assertEquals(visitors[i][0] + "!\n\n" + kiosk.getString(R.string.kiosk_thanks), shownMessage());
            answer(AlertDialog.BUTTON_POSITIVE);
        }
        // After both check-ins, every attendee in the unfiltered list must read "1".
        for (EventInfo visitor : StubApi.postFiltered("attendees", "all", ApiUrls.listAttendeesUrl, "event_id",
                event.getBookingIdValue(), "event_type", "app", "session_id", "").<ArrayList<EventInfo>>get(0)) {
            assertEquals("1", visitor.getPriceRange());
        }

        // The attendee-list menu item finishes the kiosk. Its result code and intent are handed to
        // the detail screen by hand, and the controller is resumed so the detail screen reacts as
        // it would on return.
        menu(kiosk, R.id.detail_slide_menu_BTN_attendee_List);
        assertTrue(kiosk.isFinishing());
        shadowOf(detail).receiveResult(start, shadowOf(kiosk).getResultCode(), shadowOf(kiosk).getResultIntent());
        controller.resume();
        awaitIdle();
        assertTrue(detail.getFragmentManager().findFragmentById(R.id.content_frame)
                instanceof com.garnoza.eventdetail.participants.AttendeeListFragment);
        // "2 of 2" shows both registered visitors counted as checked in out of two.
        assertEquals("2 of 2", com.garnoza.testing.Ui.text(detail, R.id.attendee_detail_TXT_attendee_count));
    }

    @Test
    public void backAsksForThePasswordAndLogoutOpensLogin() {
        eventWith();
        // Starts from the event grid so the logout result can be passed up two levels, kiosk to
        // detail and detail to grid.
        EventGridScreen grid = launch(EventGridScreen.class);
        awaitIdle();
        ((com.handmark.pulltorefresh.library.PullToRefreshGridView) grid.findViewById(R.id.events_PRGV_refresh_grid))
                .getRefreshableView().performItemClick(null, 0, 0);
        // peek leaves the recorded start in place. The intent is kept so it can be matched when
        // results are handed back.
        Intent openDetail = shadowOf(grid).peekNextStartedActivityForResult().intent;
        EventDetailParentActivity detail = launch(EventDetailParentActivity.class, openDetail);
        awaitIdle();
        tap(detail, R.id.detail_slide_menu_TXT_kiosk_mode);
        Intent start = shadowOf(detail).peekNextStartedActivityForResult().intent;
        KioskParentActivity kiosk = launch(KioskParentActivity.class, start);
        awaitIdle();
        // Back does not leave the kiosk directly; it asks for the password first, and the right
        // password finishes the kiosk.
        kiosk.onBackPressed();
        password("secret1", AlertDialog.BUTTON_POSITIVE);
        assertTrue(kiosk.isFinishing());

        // The first kiosk has finished, so the same start intent launches a fresh one for the
        // logout path.
        KioskParentActivity again = launch(KioskParentActivity.class, start);
        awaitIdle();
        menu(again, R.id.detail_slide_menu_BTN_logout);
        // Logout must clear the stored login flag before any result reaches the callers.
        assertFalse(new SessionPrefs(RuntimeEnvironment.getApplication()).isLoggedIn());
        shadowOf(detail).receiveResult(start, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        shadowOf(grid).receiveResult(openDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Only after both results are delivered in order does the grid start LoginScreen.
        assertEquals(LoginScreen.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }
}

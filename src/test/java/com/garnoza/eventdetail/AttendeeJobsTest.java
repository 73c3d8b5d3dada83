/*
 * Robolectric tests of the event detail screen, which the other attendee screen tests also reuse
 * through the static helpers here. Each test first builds a stub-server event with eventWith. It
 * then opens EventDetailParentActivity through screen or detail, which wait until the attendee
 * list has an adapter. rows and row read that list without its header. receiptOf asks the stub
 * server for an attendee's getTitle value, which the tests enter as a check-in code through
 * typeCode. Every test makes its own organiser and event, so tests share no data.
 */
package com.garnoza.eventdetail;

import static com.garnoza.testing.Ui.answer;
import static com.garnoza.testing.Ui.awaitIdle;
import static com.garnoza.testing.Ui.launch;
import static com.garnoza.testing.Ui.loggedInUser;
import static com.garnoza.testing.Ui.shownMessage;
import static com.garnoza.testing.Ui.tap;
import static com.garnoza.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.garnoza.R;
import com.garnoza.eventdetail.attendee.AttendeePrintTickets;
import com.garnoza.model.Booking;
import com.garnoza.model.EventInfo;
import com.garnoza.testing.StubApi;
import com.garnoza.utils.ApiUrls;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AttendeeJobsTest {

    /** An event of a logged-in organiser, with purchases of one or more attendees each. */
    public static Booking eventWith(String... purchases) {
        // A fresh address makes a new organiser for every call, and createEvent gives that
        // organiser's event.
        String user = loggedInUser(StubApi.newEmail());
        Booking event = StubApi.createEvent(user, "Summit");
        // Each argument is one purchase, and commas split it into attendees: eventWith("Bo",
        // "Cy,Di") posts two purchases holding three attendees. With no arguments the event has no
        // attendees.
        for (String names : purchases) {
            StringBuilder list = new StringBuilder("[");
            String[] people = names.split(",");
            for (int i = 0; i < people.length; i++) {
                // The first person of a purchase gets bought_type "1" and the rest get "2". For
                // "Cy,Di" this builds
                // [{"name":"Cy",…,"bought_type":"1"},{"name":"Di",…,"bought_type":"2"}]. Names go
                // into the JSON unescaped.
                list.append(i == 0 ? "" : ",").append("{\"name\":\"").append(people[i]).append("\",\"firstname\":\"").append(people[i])
                        .append("\",\"email\":\"").append(people[i].toLowerCase()).append("@example.com\",\"phonenumber\":\"555\",\"bought_type\":\"")
                        .append(i == 0 ? "1" : "2").append("\"}");
            }
            // One addattendee post is made per purchase, so attendees of one argument share a
            // purchase.
            StubApi.post("addattendee", ApiUrls.addAttendeeUrl, "event_id", event.getBookingIdValue(), "payment_type", "1",
                    "source", "self", "attendee_details", list.append("]").toString());
        }
        return event;
    }

    public static EventDetailParentActivity detail(Booking event) {
        return screen(event).get();
    }

    /** The detail screen with its attendees shown, to be paused and resumed as Android does. */
    public static org.robolectric.android.controller.ActivityController<EventDetailParentActivity> screen(Booking event) {
        // The stub server is started before the activity is built, because setup() runs the
        // activity through create, start and resume, and the screen's requests go out during those
        // calls.
        StubApi.start();
        org.robolectric.android.controller.ActivityController<EventDetailParentActivity> screen =
                org.robolectric.Robolectric.buildActivity(EventDetailParentActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), EventDetailParentActivity.class).putExtra("data", event)).setup();
        awaitIdle();
        // The adapter is set only after the attendee request is answered, and rows returns null
        // until then.
        StubApi.idleUntil(() -> rows(screen.get()) != null);
        awaitIdle();
        return screen;
    }

    static ListView list(Activity detail) {
        // The pull-to-refresh widget wraps a plain ListView, and the adapter and child views live
        // on that inner list.
        return ((PullToRefreshListView) detail.findViewById(R.id.attendee_detail_LV_attendee_list)).getRefreshableView();
    }

    /** The attendee rows, without the list's pull-to-refresh header. */
    static android.widget.ListAdapter rows(Activity detail) {
        android.widget.ListAdapter adapter = list(detail).getAdapter();
        // The wrapped adapter counts attendee rows only. The ListView's children still include the
        // header, which is why row views are looked up at position + 1.
        return adapter == null ? null : ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    static EventInfo row(Activity detail, int position) {
        return (EventInfo) rows(detail).getItem(position);
    }

    public static String receiptOf(Booking event, String name) {
        // This reads the full attendee list for the event with an empty session_id, straight from
        // the stub server rather than from the screen.
        ArrayList<EventInfo> all = StubApi.postFiltered("attendees", "all", ApiUrls.listAttendeesUrl,
                "event_id", event.getBookingIdValue(), "event_type", "app", "session_id", "").get(0);
        for (EventInfo attendee : all) {
            // The first attendee whose getEndDate equals the name wins. If no attendee matches,
            // the loop falls through to an AssertionError carrying the name.
            if (attendee.getEndDate().equals(name)) {
                return attendee.getTitle();
            }
        }
        throw new AssertionError(name);
    }

    static void typeCode(Activity detail, String code) {
        EditText field = detail.findViewById(R.id.editText1);
        field.setText(code);
        // A down and up pair of Enter key events is sent, the same as a hardware keyboard, so the
        // field's key listener sees a full key press.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void detailOpensOnTheAttendeesWithTitleAndTotals() {
        Booking event = eventWith("Bo", "Cy,Di");
        EventDetailParentActivity detail = detail(event);
        assertEquals("Summit", text(detail, R.id.attendee_detail_TXT_title_name));
        // The two purchases give two rows, while the total counts all three attendees with none
        // checked in.
        assertEquals(2, rows(detail).getCount());
        assertEquals("0 of 3", text(detail, R.id.attendee_detail_TXT_attendee_count));
    }

    @Test
    public void typedCodeChecksInAndUnknownCodeGetsTheServersMessage() {
        Booking event = eventWith("Bo");
        EventDetailParentActivity detail = detail(event);
        typeCode(detail, receiptOf(event, "Bo"));
        StubApi.idleUntil(() -> shownMessage() != null);
        assertEquals("Bo checked in successfully", shownMessage());
        // The dialog is dismissed before the next code is typed, so shownMessage can report the
        // next message.
        answer(AlertDialog.BUTTON_POSITIVE);

        typeCode(detail, "nope");
        StubApi.idleUntil(() -> "No attendee found for nope".equals(shownMessage()));
    }

    @Test
    public void aGroupCodeOpensTheCheckInScreenWhichChecksThemIn() {
        Booking event = eventWith("Cy,Di");
        EventDetailParentActivity detail = detail(event);
        // Cy's receipt belongs to a purchase of two. The screen starts AttendeePrintTickets for a
        // result instead of checking Cy in at once.
        typeCode(detail, receiptOf(event, "Cy"));
        StubApi.idleUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent start = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(AttendeePrintTickets.class.getName(), start.getComponent().getClassName());
        // The started intent is launched by hand, because Robolectric does not start activities on
        // its own.
        AttendeePrintTickets print = launch(AttendeePrintTickets.class, start);
        awaitIdle();
        tap(print, R.id.attendee_print_ticket_LIN_select_all);
        tap(print, R.id.attendee_print_ticket_BTN_print_tickets);
        StubApi.idleUntil(print::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());
        assertEquals("2", shadowOf(print).getResultIntent().getStringExtra("totalcheckins"));
    }

    @Test
    public void aRecreatedDetailScreenShowsItsAttendeesAgain() {
        Booking event = eventWith("Bo");
        // The activity is built without screen(), so the only wait for the list comes after
        // recreate().
        org.robolectric.android.controller.ActivityController<EventDetailParentActivity> controller =
                org.robolectric.Robolectric.buildActivity(EventDetailParentActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), EventDetailParentActivity.class).putExtra("data", event)).setup();
        controller.recreate();
        EventDetailParentActivity detail = controller.get();
        StubApi.idleUntil(() -> rows(detail) != null && rows(detail).getCount() == 1);
    }
}

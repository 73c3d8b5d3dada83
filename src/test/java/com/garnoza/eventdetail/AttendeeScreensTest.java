/*
 * Robolectric tests of the screens around the attendee list. They cover the side menu, session
 * picking, pull-to-refresh, search and sort, row expansion, camera scanning, adding and editing
 * attendees, and check-out on the ticket screen. Events come from AttendeeJobsTest.eventWith, and
 * detail or screen opens the list. Stub-server posts set up state the screen must then show, and
 * later posts read the state back after the UI acts. Row slides are driven by real touch events:
 * drag sends the touch events, and frame advances the main looper's clock by 16 ms and draws the
 * window, so scroll animations make progress as they would on a device.
 */
package com.garnoza.eventdetail;

import static com.garnoza.eventdetail.AttendeeJobsTest.detail;
import static com.garnoza.eventdetail.AttendeeJobsTest.eventWith;
import static com.garnoza.eventdetail.AttendeeJobsTest.list;
import static com.garnoza.eventdetail.AttendeeJobsTest.receiptOf;
import static com.garnoza.eventdetail.AttendeeJobsTest.row;
import static com.garnoza.eventdetail.AttendeeJobsTest.rows;
import static com.garnoza.testing.Ui.answer;
import static com.garnoza.testing.Ui.awaitIdle;
import static com.garnoza.testing.Ui.launch;
import static com.garnoza.testing.Ui.shownMessage;
import static com.garnoza.testing.Ui.tap;
import static com.garnoza.testing.Ui.text;
import static com.garnoza.testing.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.Spinner;

import com.garnoza.R;
import com.garnoza.eventdetail.attendee.AttendeeAddNewDetailsScreen;
import com.garnoza.eventdetail.attendee.AttendeePrintTickets;
import com.garnoza.eventdetail.attendee.AttendeeViewEditDetailsScreen;
import com.garnoza.kiosk.KioskParentActivity;
import com.garnoza.model.Booking;
import com.garnoza.model.EventInfo;
import com.garnoza.testing.StubApi;
import com.garnoza.utils.ApiUrls;
import com.garnoza.utils.SessionPrefs;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AttendeeScreensTest {

    /**
     * The check-in goes straight to the stub server, so the screen opens with the attendee already
     * checked in.
     */
    private static void checkIn(Booking event, String code) {
        StubApi.post("directcheckin", ApiUrls.scanAndCheckinUrl, "search_id", code, "event_id",
                event.getBookingIdValue(), "user_id", "");
    }

    private static void pull(Activity detail) {
        View pull = detail.findViewById(R.id.attendee_detail_LV_attendee_list);
        long now = SystemClock.uptimeMillis();
        // The press is at (10, 10) and the move goes 390 px down within 50 ms. No ACTION_UP
        // follows, and the test then waits on the list's count.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
    }

    /** Touches the attendee row at the position, moving from x to x2. */
    private static void touch(Activity detail, int position, float x, float x2) {
        ListView list = list(detail);
        // getChildAt indexes visible children, and the header takes the first slot. For position 0
        // with the first visible position 0, this is child 1.
        View row = list.getChildAt(position + 1 - list.getFirstVisiblePosition());
        // The touch lands halfway down the row, using the row's own top within the list.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x2, y, 0));
        // The main looper is idled so that click handlers posted by the list run before the caller
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void checkedInListFromTheMenu() {
        Booking event = eventWith("Bo", "Cy");
        checkIn(event, receiptOf(event, "Bo"));
        EventDetailParentActivity detail = detail(event);
        // Two purchases show as one row, so with Bo checked in the opening list leaves Bo out.
        assertEquals(1, rows(detail).getCount());
        tap(detail, R.id.detail_slide_menu_BTN_checkedin_attendee_List);
        // The wait ends only when the checked-in list holds exactly one row, and that row is Bo.
        StubApi.idleUntil(() -> rows(detail) != null && rows(detail).getCount() == 1
                && "Bo".equals(row(detail, 0).getEndDate()));
    }

    @Test
    public void pickingASessionReloadsItsCheckIns() {
        // The preference is stored before the screen is created, so the screen reads it when it
        // loads.
        new SessionPrefs(RuntimeEnvironment.getApplication()).setShowCheckedIn(true);
        Booking event = eventWith("Bo");
        String attendee = StubApi.postFiltered("attendees", "all", ApiUrls.listAttendeesUrl, "event_id",
                event.getBookingIdValue(), "event_type", "app", "session_id", "").<ArrayList<EventInfo>>get(0).get(0).getId();
        // The check-in is posted for the session named by the event's second item only. The test
        // expects the row's getPriceRange to read "0" under the opening session and "1" after
        // spinner index 1 is picked.
        StubApi.post("checkin", ApiUrls.checkinUrl, "list", "[{\"id\":\"" + attendee + "\"}]", "event_id",
                event.getBookingIdValue(), "user_id", "", "session_id", event.getItems().get(1).getItemName());
        EventDetailParentActivity detail = detail(event);
        assertEquals("0", row(detail, 0).getPriceRange());
        ((Spinner) detail.findViewById(R.id.spinner_sessions)).setSelection(1);
        StubApi.idleUntil(() -> "1".equals(row(detail, 0).getPriceRange()));
    }

    @Test
    public void pullingRefreshesTheList() {
        Booking event = eventWith("Bo");
        EventDetailParentActivity detail = detail(event);
        // Ed is added after the list has loaded, so Ed can appear only if the pull makes the
        // screen fetch again.
        StubApi.post("addattendee", ApiUrls.addAttendeeUrl, "event_id", event.getBookingIdValue(), "payment_type", "1",
                "source", "self", "attendee_details", "[{\"name\":\"Ed\",\"bought_type\":\"1\"}]");
        pull(detail);
        StubApi.idleUntil(() -> rows(detail).getCount() == 2);
    }

    @Test
    public void searchNarrowsAndSortOrdersTheList() {
        Booking event = eventWith("Amy", "Zed");
        EventDetailParentActivity detail = detail(event);
        // In the opening order Zed comes before Amy.
        assertEquals("Zed", row(detail, 0).getEndDate());
        SearchView search = detail.findViewById(R.id.attendee_detail_SV_attendee_search);
        search.setIconified(false);
        // The lowercase query still finds Amy, so the filter ignores case. Clearing the query and
        // iconifying the view brings the full list back before sorting.
        search.setQuery("amy", false);
        assertEquals(1, rows(detail).getCount());
        search.setQuery("", false);
        search.setIconified(true);

        tap(detail, R.id.ll_attendee_detail_menu_sort);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = popup.getContentView().findViewById(R.id.attendee_popup_LV_sort_options);
        // The option at index 2 is clicked directly on the popup's list. Idling then lets the sort
        // apply, after which Amy is first.
        options.performItemClick(null, 2, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Amy", row(detail, 0).getEndDate());
    }

    @Test
    public void tappingARowShowsItsComment() {
        Booking event = eventWith();
        StubApi.post("addattendee", ApiUrls.addAttendeeUrl, "event_id", event.getBookingIdValue(), "payment_type", "1",
                "source", "self", "attendee_details", "[{\"name\":\"Bo\",\"notes\":\"Vegan meal\",\"bought_type\":\"1\"}]");
        EventDetailParentActivity detail = detail(event);
        // The touch starts and ends at the same x of 200, so the list sees a tap rather than a
        // slide.
        touch(detail, 0, 200, 200);
        // The row view is built afresh from the adapter with no view to reuse. The test therefore
        // expects the expanded state and the comment to come from the row's data, not from the
        // touched view.
        View child = rows(detail).getView(0, null, list(detail)).findViewById(R.id.attendee_row_REL_child);
        assertEquals(View.VISIBLE, child.getVisibility());
        assertEquals("Vegan meal", ((android.widget.TextView) child.findViewById(R.id.attendee_row_TXT_child_comment)).getText().toString());
    }

    @Test
    public void cameraAsksForPermissionThenChecksInTheScannedCode() {
        Booking event = eventWith("Bo", "Cy,Di");
        org.robolectric.android.controller.ActivityController<EventDetailParentActivity> screen = AttendeeJobsTest.screen(event);
        EventDetailParentActivity detail = screen.get();
        tap(detail, R.id.scan_camera);
        // Without the camera permission, the first tap only produces a permission request.
        Intent ask = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertEquals(Manifest.permission.CAMERA, ask.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        IntentFilter scanner = new IntentFilter("com.google.zxing.client.android.SCAN");
        scanner.addCategory(Intent.CATEGORY_DEFAULT);
        // An activity answering the SCAN action in the default category is registered, so the scan
        // intent started by the screen has something to resolve to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.google.zxing.client.android", "Scan"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName("com.google.zxing.client.android", "Scan"), scanner);
        for (String name : new String[]{"Bo", "Cy"}) {
            tap(detail, R.id.scan_camera);
            Intent scan = shadowOf(detail).getNextStartedActivityForResult().intent;
            // The screen is paused while the result is delivered and then resumed. This matches
            // what Android does when the scanner is in front.
            screen.pause();
            // The scanned text is the attendee's receipt code, the same value that typeCode enters
            // by hand.
            shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", receiptOf(event, name)));
            screen.resume();
            awaitIdle();
        }
        // Bo's ticket is checked in at once; Cy's purchase of two opens the check-in screen.
        assertEquals("Bo checked in successfully", shownMessage());
        assertEquals(AttendeePrintTickets.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void addAnAttendeeWithASubAttendee() {
        Booking event = eventWith("Bo");
        EventDetailParentActivity detail = detail(event);
        tap(detail, R.id.attendee_detail_REL_add_attendee);
        // The add screen is launched from the intent the detail screen started for a result.
        AttendeeAddNewDetailsScreen add = launch(AttendeeAddNewDetailsScreen.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        awaitIdle();
        tap(add, R.id.login_IB_submit);
        // Submitting an empty form shows the missing-name message, and no request is sent.
        assertEquals(add.getString(R.string.please_enter_attendee_name), shownMessage());
        answer(AlertDialog.BUTTON_POSITIVE);

        type(add, R.id.attendee_add_new_ET_first_name, "Flo");
        type(add, R.id.attendee_add_new_ET_email, "flo@example.com");
        type(add, R.id.attendee_add_new_ET_phone_number, "5550100");
        // The add-sub-attendee control is tapped after Flo's fields are filled. Gus is then typed
        // into the same field ids, and submit is tapped twice.
        tap(add, R.id.attendee_add_new_REL_add_sub_attendees);
        type(add, R.id.attendee_add_new_ET_first_name, "Gus");
        type(add, R.id.attendee_add_new_ET_email, "gus@example.com");
        type(add, R.id.attendee_add_new_ET_phone_number, "5550101");
        tap(add, R.id.login_IB_submit);
        tap(add, R.id.login_IB_submit);
        StubApi.idleUntil(add::isFinishing);

        ArrayList<EventInfo> all = StubApi.postFiltered("attendees", "all", ApiUrls.listAttendeesUrl, "event_id",
                event.getBookingIdValue(), "event_type", "app", "session_id", "").get(0);
        // Only two entries come back, Bo and then Flo. The test expects Flo's getOrganizer to hold
        // the typed phone number and getImageUrl to read "2".
        assertEquals(2, all.size());
        EventInfo flo = all.get(1);
        assertEquals("Flo", flo.getEndDate());
        assertEquals("5550100", flo.getOrganizer());
        assertEquals("2", flo.getImageUrl());
    }

    @Test
    public void theMenuOpensHelpAboutKioskAndLogsOut() {
        EventDetailParentActivity detail = detail(eventWith("Bo"));
        tap(detail, R.id.detail_slide_menu_BTN_help);
        Intent help = shadowOf(detail).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity page = launch(HelpActivity.class, help);
        // The help page is expected to be the WebView placed as the only content child. Its last
        // loaded URL must be the contactus page under ApiUrls.baseUrl.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ApiUrls.baseUrl + "contactus", shadowOf(web).getLastLoadedUrl());

        tap(detail, R.id.detail_slide_menu_BTN_about_app);
        // The about message is only checked for being non-empty, then dismissed so the next menu
        // tap is not covered by a dialog.
        assertTrue(shownMessage().length() > 0);
        answer(AlertDialog.BUTTON_POSITIVE);
        tap(detail, R.id.detail_slide_menu_TXT_kiosk_mode);
        assertEquals(KioskParentActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        tap(detail, R.id.detail_slide_menu_BTN_logout);
        // Logout finishes with a result whose action extra is "logout", and the stored session is
        // logged out.
        assertEquals("logout", shadowOf(detail).getResultIntent().getStringExtra("action"));
        assertTrue(!new SessionPrefs(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    /** Lays the screen out and draws it, a frame (16 ms) after the last. */
    public static void frame(Activity activity) {
        // Advancing the paused main looper by 16 ms also moves SystemClock, so animations and
        // scrollers scheduled for that frame run. Drawing calls computeScroll on each view, which
        // moves scrolling content. Width and height must be non-zero, because createBitmap rejects
        // a zero size.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        View screen = activity.getWindow().getDecorView();
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** A finger on the screen from (x, y) to (x2, y), then a second of frames. */
    private static void drag(Activity activity, float x, float y, float x2) {
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 8; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // x moves in eighths of the distance: from 10 to 250, step 4 sends 130. Each event's
            // time comes from uptimeMillis, which frame moves on by 16 ms, so the eight steps span
            // about 128 ms.
            activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + (x2 - x) * step / 8, y, 0));
            frame(activity);
        }
        // Sixty more frames, about 960 ms, let a fling or settle animation finish before the
        // caller checks positions.
        for (int i = 0; i < 60; i++) {
            frame(activity);
        }
    }

    /** The attendee row at the position, as it shows. */
    private static View rowView(Activity detail, int position) {
        // The same header offset as in touch applies here: visible child index is position + 1 −
        // first visible position.
        return list(detail).getChildAt(position + 1 - list(detail).getFirstVisiblePosition());
    }

    /** Swipes the row right; the option shows where the row was. */
    private static View slide(Activity detail, int position, int option) {
        int[] at = new int[2];
        rowView(detail, position).getLocationInWindow(at);
        // The drag starts 10 px inside the row's left edge, at its vertical middle, in window
        // coordinates as dispatchTouchEvent on the activity expects.
        float y = at[1] + rowView(detail, position).getHeight() / 2f;
        // The finger moves 240 px right.
        drag(detail, at[0] + 10, y, at[0] + 250);
        View shown = rowView(detail, position).findViewById(option);
        shown.getLocationInWindow(at);
        // The row's content has moved right past the option.
        assertTrue(shown.isShown() && -rowView(detail, position).findViewById(R.id.attendee_row_SLL_content).getScrollX() >= at[0] + shown.getWidth());
        return shown;
    }

    /** Swipes the row right, and taps the option that shows where the row was. */
    private static void slideAndTap(Activity detail, int position, int option) {
        View shown = slide(detail, position, option);
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        // Start and end x are equal, so the drag is a tap at the option's centre, followed by the
        // same second of frames.
        drag(detail, at[0] + shown.getWidth() / 2f, at[1] + shown.getHeight() / 2f, at[0] + shown.getWidth() / 2f);
    }

    @Test
    public void slidingARowOpensViewAndEditWhichSavesAndDeletes() {
        // A second row slid open while the first is open opens, and the first closes.
        EventDetailParentActivity two = detail(eventWith("Bo", "Cy"));
        slide(two, 0, R.id.attendee_row_LIN_view);
        slide(two, 1, R.id.attendee_row_LIN_view);
        // With row 1 slid open, row 0's content is back at scroll 0, so only one row stays open at
        // a time.
        assertEquals(0, rowView(two, 0).findViewById(R.id.attendee_row_SLL_content).getScrollX());

        Booking event = eventWith("Bo");
        org.robolectric.android.controller.ActivityController<EventDetailParentActivity> screen = AttendeeJobsTest.screen(event);
        EventDetailParentActivity detail = screen.get();
        slideAndTap(detail, 0, R.id.attendee_row_LIN_view);
        Intent view = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The view intent is kept and launched later, after the edit has been saved.
        assertEquals("view", view.getStringExtra("mode"));
        // Pausing and resuming stands in for the view screen being shown and closed, so the detail
        // screen is resumed before the second slide.
        screen.pause();
        screen.resume();
        awaitIdle();
        slideAndTap(detail, 0, R.id.attendee_row_LIN_edit);
        Intent start = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("edit", start.getStringExtra("mode"));
        AttendeeViewEditDetailsScreen edit = launch(AttendeeViewEditDetailsScreen.class, start);
        awaitIdle();
        assertEquals("Bo", text(edit, R.id.attendee_add_new_ET_first_name));
        type(edit, R.id.attendee_add_new_ET_first_name, "Bob");
        type(edit, R.id.attendee_add_new_ET_email, "bob@example.com");
        tap(edit, R.id.login_IB_submit);
        StubApi.idleUntil(edit::isFinishing);
        EventInfo saved = StubApi.postFiltered("attendees", "all", ApiUrls.listAttendeesUrl, "event_id",
                event.getBookingIdValue(), "event_type", "app", "session_id", "").<ArrayList<EventInfo>>get(0).get(0);
        assertEquals("Bob", saved.getEndDate());
        // The test expects the typed email to come back through getContactPhone.
        assertEquals("bob@example.com", saved.getContactPhone());

        AttendeeViewEditDetailsScreen viewer = launch(AttendeeViewEditDetailsScreen.class, view);
        awaitIdle();
        tap(viewer, R.id.login_IB_submit);
        // In view mode the submit button asks for confirmation. Answering yes is expected to
        // delete the attendee, which leaves the full list empty.
        answer(AlertDialog.BUTTON_POSITIVE);
        StubApi.idleUntil(viewer::isFinishing);
        assertTrue(StubApi.postFiltered("attendees", "all", ApiUrls.listAttendeesUrl, "event_id",
                event.getBookingIdValue(), "event_type", "app", "session_id", "").<ArrayList<?>>get(0).isEmpty());
    }

    @Test
    public void checkOutFromTheCheckInScreen() {
        Booking event = eventWith("Cy,Di");
        // Cy is checked in by code, and then a checkin post is made for the purchase's first
        // attendee with an empty session.
        checkIn(event, receiptOf(event, "Cy"));
        EventInfo main = StubApi.postFiltered("attendees", "all", ApiUrls.listAttendeesUrl, "event_id",
                event.getBookingIdValue(), "event_type", "app", "session_id", "").<ArrayList<EventInfo>>get(0).get(0);
        StubApi.post("checkin", ApiUrls.checkinUrl, "list", "[{\"id\":\"" + main.getId() + "\"}]", "event_id",
                event.getBookingIdValue(), "user_id", "", "session_id", "");
        AttendeePrintTickets print = launch(AttendeePrintTickets.class, new Intent(RuntimeEnvironment.getApplication(), AttendeePrintTickets.class)
                .putExtra("purchase_id", main.getTags()).putExtra("event_id", event.getBookingIdValue()).putExtra("session_id", ""));
        awaitIdle();
        tap(print, R.id.attendee_print_ticket_RB_check_out);
        // Choosing check-out leaves one name listed, and checking it out returns totalcheckins
        // "0".
        assertEquals(1, ((ListView) print.findViewById(R.id.attendee_print_ticket_LV_attendee_names)).getAdapter().getCount());
        tap(print, R.id.attendee_print_ticket_BTN_print_tickets);
        StubApi.idleUntil(print::isFinishing);
        assertEquals("0", shadowOf(print).getResultIntent().getStringExtra("totalcheckins"));

        // With every attendee of the purchase gone there is nothing to select or check in.
        for (EventInfo left : StubApi.post("printattendees", ApiUrls.otherAttendeesNewUrl, "purchase_id", main.getTags()).<ArrayList<EventInfo>>get(0)) {
            // Every attendee left on the purchase is deleted with bought_type "2", using
            // getDescription as the id.
            StubApi.post("deleteattendees", ApiUrls.deleteAttendeeUrl, "id", left.getDescription(), "bought_type", "2");
        }
        // The ticket screen is reopened with the same extras. Select-all and print then find
        // nothing, and the screen stays open.
        AttendeePrintTickets empty = launch(AttendeePrintTickets.class, print.getIntent());
        awaitIdle();
        tap(empty, R.id.attendee_print_ticket_LIN_select_all);
        tap(empty, R.id.attendee_print_ticket_BTN_print_tickets);
        assertTrue(!empty.isFinishing());
    }

    /** Opens the edit screen's add-sub-attendee form and fills it in for the name. */
    private static AttendeeAddNewDetailsScreen subAttendeeForm(AttendeeViewEditDetailsScreen edit, String name, String phone) {
        tap(edit, R.id.attendee_view_BTN_list_add_sub_attendee);
        AttendeeAddNewDetailsScreen add = launch(AttendeeAddNewDetailsScreen.class, shadowOf(edit).getNextStartedActivityForResult().intent);
        awaitIdle();
        type(add, R.id.attendee_add_new_ET_first_name, name);
        type(add, R.id.attendee_add_new_ET_email, name.toLowerCase() + "@example.com");
        type(add, R.id.attendee_add_new_ET_phone_number, phone);
        return add;
    }

    @Test
    public void addSubAttendeesToAPurchaseFromItsEditScreen() {
        Booking event = eventWith("Bo");
        EventInfo bo = StubApi.postFiltered("attendees", "all", ApiUrls.listAttendeesUrl, "event_id",
                event.getBookingIdValue(), "event_type", "app", "session_id", "").<ArrayList<EventInfo>>get(0).get(0);
        // The edit screen is opened straight from extras, using the purchase id from getTags and
        // the receipt from getTitle, without going through the list.
        AttendeeViewEditDetailsScreen edit = launch(AttendeeViewEditDetailsScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), AttendeeViewEditDetailsScreen.class).putExtra("mode", "edit")
                        .putExtra("type", "type").putExtra("eventType", "Upcoming").putExtra("event_id", event.getBookingIdValue())
                        .putExtra("purchase_id", bo.getTags()).putExtra("reciept_id", bo.getTitle()));
        awaitIdle();
        // The tickets list section is opened before subAttendeeForm taps its add button.
        tap(edit, R.id.attendee_add_new_REL_tickets_bought_list);
        AttendeeAddNewDetailsScreen add = subAttendeeForm(edit, "Ivy", "5550102");
        tap(add, R.id.login_IB_submit);
        StubApi.idleUntil(add::isFinishing);
        // After Ivy is submitted, the purchase holds Bo and Ivy.
        assertEquals(2, StubApi.post("printattendees", ApiUrls.otherAttendeesNewUrl, "purchase_id", bo.getTags())
                .<ArrayList<?>>get(0).size());

        // One saved, then Back: it is sent as Cancel sends it.
        AttendeeAddNewDetailsScreen more = subAttendeeForm(edit, "Jo", "5550103");
        tap(more, R.id.attendee_add_new_BTN_save);
        more.onBackPressed();
        StubApi.idleUntil(more::isFinishing);
        // Jo is saved and then Back is pressed. The purchase then holds three attendees, so Jo was
        // sent.
        assertEquals(3, StubApi.post("printattendees", ApiUrls.otherAttendeesNewUrl, "purchase_id", bo.getTags())
                .<ArrayList<?>>get(0).size());
    }
}

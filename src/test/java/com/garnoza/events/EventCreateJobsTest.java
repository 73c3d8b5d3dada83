/*
 * Covers the event create screen from end to end: creating an event with its participant and
 * ticket types, editing and deleting an existing event, and importing through a sign-in web page.
 * Each test logs in a fresh stub user and reaches the create screen from the grid or the detail
 * screen by launching the queued intent by hand. It then checks the result the screen returns and
 * the events stored on the stub server. The type and ticket forms are panels inside the create
 * screen itself, so no further activity is launched for them.
 */
package com.garnoza.events;

import static com.garnoza.testing.Ui.answer;
import static com.garnoza.testing.Ui.awaitIdle;
import static com.garnoza.testing.Ui.launch;
import static com.garnoza.testing.Ui.loggedInUser;
import static com.garnoza.testing.Ui.shownMessage;
import static com.garnoza.testing.Ui.tap;
import static com.garnoza.testing.Ui.text;
import static com.garnoza.testing.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.garnoza.R;
import com.garnoza.eventdetail.EventDetailParentActivity;
import com.garnoza.model.Booking;
import com.garnoza.model.ParticipantType;
import com.garnoza.testing.StubApi;
import com.garnoza.utils.ApiUrls;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EventCreateJobsTest {

    /**
     * The currency list is filled once the create screen has loaded its currencies; waiting on its
     * adapter keeps later taps from running against an empty list.
     */
    private static EventCreateScreen openCreate(EventGridScreen grid) {
        tap(grid, R.id.events_REL_add_event);
        EventCreateScreen create = launch(EventCreateScreen.class, shadowOf(grid).getNextStartedActivityForResult().intent);
        ListView currencies = create.findViewById(R.id.currency_LV_event_names);
        StubApi.idleUntil(() -> currencies.getAdapter() != null);
        return create;
    }

    /**
     * month uses DatePicker's zero-based months, so 5 means June.
     */
    private static void pickStartDate(Activity create, int year, int month, int day) {
        tap(create, R.id.event_create_TXT_start_date);
        ((DatePicker) create.findViewById(R.id.event_DP_date)).updateDate(year, month, day);
        tap(create, R.id.event_BTN_date_set);
    }

    /**
     * The first element of the response holds the user's events.
     */
    private static ArrayList<Booking> eventsOf(String user) {
        return StubApi.post("events", ApiUrls.eventListUrl, "user_id", user).get(0);
    }

    private static int tileCount(Activity grid) {
        GridView tiles = ((PullToRefreshGridView) grid.findViewById(R.id.events_PRGV_refresh_grid)).getRefreshableView();
        return tiles.getAdapter().getCount();
    }

    @Test
    public void createAnEventWithItsTypes() {
        // A new address per test gives a user with no events, so the tile count below starts from
        // zero.
        String user = loggedInUser(StubApi.newEmail());
        EventGridScreen grid = launch(EventGridScreen.class);
        awaitIdle();
        EventCreateScreen create = openCreate(grid);

        // Saving with every field blank is refused with a prompt to fill in the details.
        tap(create, R.id.event_create_BTN_save);
        assertEquals(create.getString(R.string.please_enter_your_event_details), shownMessage());
        answer(AlertDialog.BUTTON_POSITIVE);

        type(create, R.id.event_create_ET_event_name, "Harbour fest");
        type(create, R.id.event_create_ET_event_location, "Pier 4");
        type(create, R.id.event_create_ET_event_desp, "Boats and music");
        pickStartDate(create, 2031, 5, 1);

        tap(create, R.id.event_create_REL_add_participations_types);
        type(create, R.id.create_participation_ET_type_name, "Speaker");
        ((GridView) create.findViewById(R.id.create_participation_GV_color)).performItemClick(null, 3, 3);
        // The colour at grid position 3 was picked just before; priority is ticked for Speaker
        // only.
        tap(create, R.id.create_participation_CB_priority);
        tap(create, R.id.create_participation_BTN_create);
        tap(create, R.id.event_create_REL_add_participations_types);
        type(create, R.id.create_participation_ET_type_name, "Guest");
        tap(create, R.id.create_participation_CB_default);
        tap(create, R.id.create_participation_BTN_create);
        assertEquals(create.getString(R.string.do_you_want_to_make_this_participation_type_as_default), shownMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        // Both types are held on the create screen and counted in the plural label.
        assertEquals("2 Types Added", text(create, R.id.event_create_TXT_add_participations_types));

        tap(create, R.id.event_create_REL_add_ticket_types);
        // The name carries double quotes, to check that they reach the server unchanged, as
        // asserted at the end.
        type(create, R.id.create_ticket_ET_type_name, "VIP \"Gold\"");
        type(create, R.id.create_ticket_ET_price, "50");
        tap(create, R.id.create_ticket_TXT_currency);
        ((SearchView) create.findViewById(R.id.currency_search_SV_names)).setQuery("euro", false);
        ListView currencies = create.findViewById(R.id.currency_LV_event_names);
        // "euro" must narrow the currency list to exactly one row before it is picked.
        assertEquals(1, currencies.getAdapter().getCount());
        currencies.performItemClick(null, 0, 0);
        assertEquals("€", text(create, R.id.create_ticket_TXT_symbol));
        tap(create, R.id.create_ticket_BTN_create);

        tap(create, R.id.event_create_BTN_save);
        StubApi.idleUntil(create::isFinishing);
        // Delivers the result to the grid by hand, with a new intent aimed at the create screen as
        // the request intent; the grid must then show one tile.
        shadowOf(grid).receiveResult(new Intent(grid, EventCreateScreen.class), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        StubApi.idleUntil(() -> tileCount(grid) == 1);

        Booking event = eventsOf(user).get(0);
        // The stored event returns the typed name through getCustomerEmail and the location
        // through getEventTitle; the ticket's currency symbol comes back through getDeadline.
        assertEquals("Harbour fest", event.getCustomerEmail());
        assertEquals("Pier 4", event.getEventTitle());
        ArrayList<ParticipantType> types = StubApi.post("participant", ApiUrls.ptListUrl, "event_id", event.getBookingIdValue()).get(0);
        assertEquals(2, types.size());
        ArrayList<ParticipantType> tickets = StubApi.post("ticket", ApiUrls.ttListUrl, "event_id", event.getBookingIdValue()).get(0);
        assertEquals("€", tickets.get(0).getDeadline());
        assertEquals("VIP \"Gold\"", tickets.get(0).getTicketName());
    }

    /**
     * Creates the event on the stub server and opens its detail screen, with the Booking as the
     * serializable "data" extra and an explicit component. It then follows the edit entry to the
     * create screen in edit mode.
     */
    private static EventCreateScreen openEdit(String user, String name) {
        Booking event = StubApi.createEvent(user, name);
        EventDetailParentActivity detail = launch(EventDetailParentActivity.class,
                new Intent().putExtra("data", event).setClassName("com.garnoza", EventDetailParentActivity.class.getName()));
        awaitIdle();
        tap(detail, R.id.detail_slide_menu_REL_edit_event);
        EventCreateScreen edit = launch(EventCreateScreen.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        awaitIdle();
        return edit;
    }

    @Test
    public void editAnEventKeepsItsLocation() {
        String user = loggedInUser(StubApi.newEmail());
        EventCreateScreen edit = openEdit(user, "Jazz night");
        // The edit form must open with the location that createEvent stored, and saving after a
        // rename must keep that location.
        assertEquals("Hall 1", text(edit, R.id.event_create_ET_event_location));
        type(edit, R.id.event_create_ET_event_name, "Jazz nights");
        tap(edit, R.id.event_create_BTN_save);
        StubApi.idleUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Booking event = eventsOf(user).get(0);
        assertEquals("Jazz nights", event.getCustomerEmail());
        assertEquals("Hall 1", event.getEventTitle());
    }

    @Test
    public void deleteAnEventAfterConfirming() {
        String user = loggedInUser(StubApi.newEmail());
        EventCreateScreen edit = openEdit(user, "Jazz night");
        tap(edit, R.id.event_create_BTN_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        StubApi.idleUntil(edit::isFinishing);
        // The result intent tells the caller what happened through its "action" extra, and the
        // server list is empty afterwards.
        assertEquals("delete", shadowOf(edit).getResultIntent().getStringExtra("action"));
        assertTrue(eventsOf(user).isEmpty());
    }

    @Test
    public void importEventsThroughTheSourcesSignIn() {
        loggedInUser(StubApi.newEmail());
        EventGridScreen grid = launch(EventGridScreen.class);
        awaitIdle();
        EventCreateScreen create = openCreate(grid);
        tap(create, R.id.event_create_RB_import);
        tap(create, R.id.import_eventbrite);
        Intent start = shadowOf(create).getNextStartedActivityForResult().intent;
        EventImportScreen importer = launch(EventImportScreen.class, start);
        WebView page = importer.findViewById(R.id.import_webview);
        // Hands the web view's client a redirect that carries an access_token fragment, as the
        // sign-in page would; the import screen must then finish with RESULT_OK.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.eventapp.example/#access_token=t0k3n");
        StubApi.idleUntil(importer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
        // Feeding that result back makes the create screen finish as well, passing RESULT_OK on.
        shadowOf(create).receiveResult(start, Activity.RESULT_OK, shadowOf(importer).getResultIntent());
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
    }
}

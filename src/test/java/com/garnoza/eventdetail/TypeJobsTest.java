/*
 * Exercises the participant-type and ticket-type lists on the event detail screen, and the form
 * that creates, edits and deletes those types. Each test opens a list through a slide-menu button
 * and launches the form by hand from the intent the detail screen queued for result. It then feeds
 * the form's result back with receiveResult, because Robolectric does not carry out that hand-off
 * itself. Server state is seeded and read back through StubApi.post, so the assertions cover both
 * what the list shows and what was stored. The last test reaches the same form from the
 * add-attendee screen instead.
 */
package com.garnoza.eventdetail;

import static com.garnoza.eventdetail.AttendeeJobsTest.detail;
import static com.garnoza.eventdetail.AttendeeJobsTest.eventWith;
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

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.garnoza.R;
import com.garnoza.eventdetail.attendee.AttendeeAddNewDetailsScreen;
import com.garnoza.model.Booking;
import com.garnoza.model.ParticipantType;
import com.garnoza.testing.StubApi;
import com.garnoza.utils.ApiUrls;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TypeJobsTest {

    /**
     * The PullToRefreshListView wraps the real ListView, whose adapter is a HeaderViewListAdapter,
     * so the app's own adapter is unwrapped from it. Null means the list has not been filled yet,
     * and typesOf polls for that.
     */
    private static ListAdapter types(Activity detail) {
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.participant_detail_LV_participant_list)).getRefreshableView();
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static ParticipantType typeAt(Activity detail, int position) {
        return (ParticipantType) types(detail).getItem(position);
    }

    /**
     * Waits until both the list view and its adapter exist, then drains the remaining queued work
     * so that counts read right afterwards are settled.
     */
    private static EventDetailParentActivity typesOf(Booking event, int menuButton) {
        EventDetailParentActivity detail = detail(event);
        tap(detail, menuButton);
        StubApi.idleUntil(() -> detail.findViewById(R.id.participant_detail_LV_participant_list) != null && types(detail) != null);
        awaitIdle();
        return detail;
    }

    /**
     * Takes the intent the detail screen queued for result off the queue and launches the form
     * from it.
     */
    private static CreateParticipantAndTicketScreen form(Activity detail, View trigger) {
        tap(trigger);
        Intent start = shadowOf(detail).getNextStartedActivityForResult().intent;
        CreateParticipantAndTicketScreen form = launch(CreateParticipantAndTicketScreen.class, start);
        awaitIdle();
        return form;
    }

    /**
     * Once the form is finishing, sends its result code and intent back to the detail screen. form
     * has usually already taken the started intent off the queue, so when nothing is pending, a
     * new intent aimed at the form class serves as the request intent; if an intent is still
     * pending, it is consumed and used.
     */
    private static void finishInto(Activity detail, CreateParticipantAndTicketScreen form) {
        StubApi.idleUntil(form::isFinishing);
        shadowOf(detail).receiveResult(shadowOf(detail).peekNextStartedActivityForResult() == null
                        ? new Intent(detail, CreateParticipantAndTicketScreen.class)
                        : shadowOf(detail).getNextStartedActivityForResult().intent,
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void participantTypesListWithTheirCounts() {
        Booking event = eventWith("Bo", "Cy");
        EventDetailParentActivity detail = typesOf(event, R.id.detail_slide_menu_BTN_participations_types);
        // Passing two names to eventWith yields a single type, Speaker, whose total count is the
        // string "2", and a header that uses the singular "1 Type".
        assertEquals(1, types(detail).getCount());
        assertEquals("Speaker", typeAt(detail, 0).getTypeName());
        assertEquals("2", typeAt(detail, 0).getTotalCount());
        assertEquals("1 Type", text(detail, R.id.participant_detail_TXT_type_count));
    }

    @Test
    public void createEditAndDeleteAParticipantType() {
        Booking event = eventWith();
        EventDetailParentActivity detail = typesOf(event, R.id.detail_slide_menu_BTN_participations_types);
        CreateParticipantAndTicketScreen form = form(detail, detail.findViewById(R.id.participant_detail_REL_add_participant));
        type(form, R.id.create_participation_ET_type_name, "Speaker");
        // Speaker already exists on this event, so the first create is refused with the
        // duplicate-name message, which is dismissed before the retry.
        tap(form, R.id.create_participation_BTN_create);
        assertEquals(form.getString(R.string.participation_type_name_already_exists), shownMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        type(form, R.id.create_participation_ET_type_name, "Guest");
        // The box may start either checked or unchecked; the second tap runs only if the first one
        // left it unchecked, so it always ends up checked.
        tap(form, R.id.create_participation_CB_default);
        if (!((android.widget.CheckBox) form.findViewById(R.id.create_participation_CB_default)).isChecked()) {
            tap(form, R.id.create_participation_CB_default);
        }
        tap(form, R.id.create_participation_BTN_create);
        // With default ticked, create asks for confirmation before saving; answering yes lets the
        // form finish.
        assertEquals(form.getString(R.string.do_you_want_to_make_this_participation_type_as_default), shownMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        finishInto(detail, form);
        StubApi.idleUntil(() -> types(detail).getCount() == 2);
        assertTrue(typeAt(detail, 1).isDefaultValue());

        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.participant_detail_LV_participant_list)).getRefreshableView();
        // The edit control sits inside each row, so the Guest row is built from the adapter to
        // reach it.
        View guestRow = types(detail).getView(1, null, list);
        CreateParticipantAndTicketScreen edit = form(detail, guestRow.findViewById(R.id.participant_row_REL_edit));
        assertEquals("Guest", text(edit, R.id.create_participation_ET_type_name));
        type(edit, R.id.create_participation_ET_type_name, "Guests");
        tap(edit, R.id.create_participation_BTN_create);
        finishInto(detail, edit);
        StubApi.idleUntil(() -> "Guests".equals(typeAt(detail, 1).getTypeName()));

        // Speaker's colour is not one of the form's; saving keeps it.
        CreateParticipantAndTicketScreen speaker = form(detail, types(detail).getView(0, null, list).findViewById(R.id.participant_row_REL_edit));
        tap(speaker, R.id.create_participation_BTN_create);
        finishInto(detail, speaker);
        // Reads the types back from the server: the first one is Speaker, and its stored colour
        // must still be "#FF0000" after a save that never touched the colour grid.
        assertEquals("#FF0000", StubApi.post("participant", ApiUrls.ptListUrl, "event_id", event.getBookingIdValue())
                .<ArrayList<ParticipantType>>get(0).get(0).getColorHex());

        CreateParticipantAndTicketScreen delete = form(detail, types(detail).getView(0, null, list).findViewById(R.id.participant_row_REL_edit));
        // On a form opened for an existing type, this button asks for confirmation; once the
        // answer is yes, the type is removed and the list drops back to one row.
        tap(delete, R.id.create_participation_BTN_save);
        answer(AlertDialog.BUTTON_POSITIVE);
        finishInto(detail, delete);
        StubApi.idleUntil(() -> types(detail).getCount() == 1);
    }

    @Test
    public void ticketTypesListSortAndCreateWithACurrency() {
        Booking event = eventWith();
        // Adds two tickets priced 120 and 9 on top of the event's own ticket, so the list starts
        // with three entries and "Free" first.
        for (String price : new String[]{"120", "9"}) {
            StubApi.post("addTicket", ApiUrls.createTtUrl, "event_id", event.getBookingIdValue(), "ticket_name", "Backstage " + price,
                    "ticket_price", price, "currency_id", "1", "default", "0");
        }
        EventDetailParentActivity detail = typesOf(event, R.id.detail_slide_menu_BTN_ticket_types);
        assertEquals(3, types(detail).getCount());
        assertEquals("Free", typeAt(detail, 0).getTicketName());

        tap(detail, R.id.participant_detail_menu_REL_sort);
        ListView options = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.attendee_popup_LV_sort_options);
        assertEquals(2, options.getAdapter().getCount());
        // Sort option 1 orders by price ascending, giving "0", 9, 120. Compared as text, "120"
        // would come before "9", so the prices are compared as numbers.
        options.performItemClick(null, 1, 1);
        // Drains the main looper so the click's effects are applied before the order is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("0 9 120", typeAt(detail, 0).getPrice() + " " + typeAt(detail, 1).getPrice() + " " + typeAt(detail, 2).getPrice());

        CreateParticipantAndTicketScreen form = form(detail, detail.findViewById(R.id.participant_detail_REL_add_participant));
        type(form, R.id.create_ticket_ET_type_name, "VIP");
        type(form, R.id.create_ticket_ET_price, "50");
        // Opens the currency picker; the query set next narrows it, and the first match must show
        // as "£" beside the price.
        tap(form, R.id.create_ticket_TXT_currency);
        ((SearchView) form.findViewById(R.id.currency_search_SV_names)).setQuery("pound", false);
        ListView currencies = form.findViewById(R.id.currency_LV_event_names);
        currencies.performItemClick(null, 0, 0);
        assertEquals("£", text(form, R.id.create_ticket_TXT_symbol));
        tap(form, R.id.create_ticket_BTN_create);
        finishInto(detail, form);
        StubApi.idleUntil(() -> types(detail).getCount() == 4);
        ArrayList<ParticipantType> tickets = StubApi.post("ticket", ApiUrls.ttListUrl, "event_id", event.getBookingIdValue()).get(0);
        // The new ticket is the fourth one on the server, and its stored currency symbol is read
        // through getDeadline.
        assertEquals("£", tickets.get(3).getDeadline());
    }

    @Test
    public void sortingAfterAFailedTicketLoadShowsNoParticipantTypes() {
        Booking event = eventWith();
        EventDetailParentActivity detail = typesOf(event, R.id.detail_slide_menu_BTN_participations_types);
        // Deleting the event on the server makes the next ticket-list load come back with nothing,
        // so the list empties.
        StubApi.post("editevent", ApiUrls.deleteEventUrl, "event_id", event.getBookingIdValue());
        tap(detail, R.id.participant_detail_RB_ticket);
        StubApi.idleUntil(() -> types(detail).getCount() == 0);
        tap(detail, R.id.participant_detail_menu_REL_sort);
        ListView options = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.attendee_popup_LV_sort_options);
        // Sorting must then act on the empty ticket list and must not bring back the participant
        // types loaded earlier.
        options.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, types(detail).getCount());
    }

    @Test
    public void aTypeMadeFromTheAddAttendeeScreenIsOfferedAtOnce() {
        Booking event = eventWith();
        // Removes every participant type the event starts with, passing each one's getEventId
        // value as participants_type_id.
        for (ParticipantType speaker : StubApi.post("participant", ApiUrls.ptListUrl, "event_id", event.getBookingIdValue()).<ArrayList<ParticipantType>>get(0)) {
            StubApi.post("deleteParticipant", ApiUrls.deletePtUrl, "participants_type_id", speaker.getEventId());
        }
        EventDetailParentActivity detail = detail(event);
        tap(detail, R.id.attendee_detail_REL_add_attendee);
        AttendeeAddNewDetailsScreen add = launch(AttendeeAddNewDetailsScreen.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        awaitIdle();
        tap(add, R.id.attendee_add_new_REL_participations_type);
        Intent start = shadowOf(add).getNextStartedActivityForResult().intent;
        CreateParticipantAndTicketScreen form = launch(CreateParticipantAndTicketScreen.class, start);
        type(form, R.id.create_participation_ET_type_name, "Press");
        tap(form, R.id.create_participation_BTN_create);
        StubApi.idleUntil(form::isFinishing);
        // The start intent is still held here, so it goes straight back as the request intent; the
        // new type must then show as the attendee's selection.
        shadowOf(add).receiveResult(start, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        StubApi.idleUntil(() -> "Press".equals(text(add, R.id.attendee_add_new_TXT_participations_type)));
    }
}

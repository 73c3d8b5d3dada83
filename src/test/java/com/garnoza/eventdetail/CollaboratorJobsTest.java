/*
 * Drives the event detail screen's collaborator panel under Robolectric. One test seeds a
 * collaborator on the stub server, opens the panel and invites a second address as admin, then
 * checks the confirmation message and the reloaded list. The other test checks that a malformed
 * address is stopped on the form itself. Both tests build and open their event with
 * AttendeeJobsTest's detail and eventWith helpers.
 */
package com.garnoza.eventdetail;

import static com.garnoza.eventdetail.AttendeeJobsTest.detail;
import static com.garnoza.eventdetail.AttendeeJobsTest.eventWith;
import static com.garnoza.testing.Ui.awaitIdle;
import static com.garnoza.testing.Ui.shownMessage;
import static com.garnoza.testing.Ui.tap;
import static com.garnoza.testing.Ui.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnoza.R;
import com.garnoza.model.Booking;
import com.garnoza.testing.StubApi;
import com.garnoza.utils.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollaboratorJobsTest {

    /**
     * Returns null until the collaborator panel has been inflated, which is why the wait in the
     * first test checks for null before it touches the adapter.
     */
    private static ListView collaborators(Activity detail) {
        return detail.findViewById(R.id.invite_collaborators_LV_users_list);
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so the text comes from the
     * adapter's data even if the ListView has never laid that row out.
     */
    private static String cell(Activity detail, int position, int id) {
        ListView list = collaborators(detail);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsAndInvitesCollaborators() {
        Booking event = eventWith();
        // Seeded before the screen opens, so the list's first load already holds this one address
        // at position 0.
        StubApi.post("invitecollaborator", ApiUrls.addCollaboratorUrl, "email", "amy@example.com",
                "event_id", event.getBookingIdValue(), "type", "1", "user_id", "");
        EventDetailParentActivity detail = detail(event);
        tap(detail, R.id.detail_slide_menu_BTN_invite_collaborators);
        StubApi.idleUntil(() -> collaborators(detail) != null && collaborators(detail).getAdapter() != null);
        assertEquals("amy@example.com", cell(detail, 0, R.id.collaborator_email));

        type(detail, R.id.invite_collaborators_ET_email, "ben@example.com");
        tap(detail, R.id.radio_admin);
        tap(detail, R.id.invite_collaborators_BTN_invite);
        StubApi.idleUntil(() -> "An invitation has been sent to ben@example.com".equals(shownMessage()));
        // Waits for the reload that brings the count to exactly 2; the invited address is expected
        // after the seeded one, at position 1.
        StubApi.idleUntil(() -> collaborators(detail).getAdapter().getCount() == 2);
        assertEquals("ben@example.com", cell(detail, 1, R.id.collaborator_email));
    }

    @Test
    public void anInvalidEmailIsRefused() {
        EventDetailParentActivity detail = detail(eventWith());
        tap(detail, R.id.detail_slide_menu_BTN_invite_collaborators);
        awaitIdle();
        // "ben@" has no domain, so the invite is refused on the field, and the error text is read
        // back from the EditText.
        type(detail, R.id.invite_collaborators_ET_email, "ben@");
        tap(detail, R.id.invite_collaborators_BTN_invite);
        assertEquals(detail.getString(R.string.please_enter_email_address),
                ((EditText) detail.findViewById(R.id.invite_collaborators_ET_email)).getError().toString());
    }
}

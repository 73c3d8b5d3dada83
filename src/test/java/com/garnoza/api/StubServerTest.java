/*
 * Sends each group of requests through EventApiTask over HTTP to the test server and reads the
 * parsed answers. The groups are accounts, events and currencies, participant and ticket types,
 * attendees with check-in, check-out and kiosk lookup, and collaborators. Each test signs up with
 * newEmail() so its account stands apart from other tests. Answer.get(n) reads the n-th parsed
 * result, and error holds the message the server or parser gave.
 */
package com.garnoza.api;

import static com.garnoza.testing.StubApi.createEvent;
import static com.garnoza.testing.StubApi.get;
import static com.garnoza.testing.StubApi.newEmail;
import static com.garnoza.testing.StubApi.signUp;
import static com.garnoza.testing.StubApi.post;
import static com.garnoza.testing.StubApi.postFiltered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garnoza.kiosk.AttendeeData;
import com.garnoza.model.Booking;
import com.garnoza.model.EventInfo;
import com.garnoza.model.ParticipantType;
import com.garnoza.model.ShippingInfo;
import com.garnoza.model.UserAccount;
import com.garnoza.model.VenueLocation;
import com.garnoza.testing.StubApi.Answer;
import com.garnoza.utils.ApiUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.UUID;

/** Each group of requests goes from EventApiTask over HTTP to the stand-in server and back. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    /** Check-in and check-out hand the listener the whole reply body first. */
    static JSONObject body(String type, String url, String... fields) throws Exception {
        // For these replies the error slot holds the request type, so it must equal type before
        // the result is read as JSON text.
        Answer answer = post(type, url, fields);
        assertEquals(type, answer.error);
        return new JSONObject((String) answer.result);
    }

    @Test
    public void accountsSignUpLogInAndRecoverPassword() {
        String email = newEmail();
        // signUp returns the new account's id.
        String id = signUp(email, "secret1");
        // A second signup with the same email is refused with the server's text.
        assertEquals("Username or email exists already", post("signup", ApiUrls.signupUrl, "firstname", "A",
                "lastname", "B", "email", email, "password", "x").error);

        // Id, first name and email come back through getEmail, getPhone and getCountry, as the
        // parser maps them.
        UserAccount user = post("login", ApiUrls.loginUrl, "email", email, "password", "secret1", "type", "1").get(0);
        assertEquals(id, user.getEmail());
        assertEquals("Ann", user.getPhone());
        assertEquals(email, user.getCountry());
        assertEquals("Invalid password",
                post("login", ApiUrls.loginUrl, "email", email, "password", "wrong", "type", "1").error);

        // Recovery answers with the account id and a six-character code in getZipCode, which the
        // new-password request must send back.
        UserAccount recovery = post("recovery", ApiUrls.forgotPasswordUrl, "email", email).get(0);
        assertEquals(id, recovery.getEmail());
        assertEquals(6, recovery.getZipCode().length());
        assertNull(post("newpassword", ApiUrls.setPasswordUrl, "id", id, "password", "secret2",
                "recover_code", recovery.getZipCode()).error);
        // A null error shows that the new password now works.
        assertNull(post("login", ApiUrls.loginUrl, "email", email, "password", "secret2", "type", "1").error);

        // A social login, type 2, with the same email resolves to the same account id.
        UserAccount social = post("login", ApiUrls.loginUrl, "type", "2", "social_id", "fb-" + id,
                "email", email, "firstname", "Ann", "lastname", "Lee").get(0);
        assertEquals(id, social.getEmail());
        assertNull(post("pullfrom", ApiUrls.pullMeEventsUrl, "user_id", id).error);
    }

    @Test
    public void eventsCreateListEditDeleteAndCurrencies() {
        String userId = signUp(newEmail(), "secret1");
        // createEvent gives back the parsed event: its name in getCustomerEmail, quantity 5,
        // labelled Upcoming, with two sessions as items.
        Booking event = createEvent(userId, "Expo");
        assertEquals("Expo", event.getCustomerEmail());
        assertEquals(5, event.getQuantity());
        assertEquals("Upcoming", event.getSeatNumber());
        assertEquals(2, event.getItems().size());

        // Moving both dates into the past makes the listed event read Past.
        post("editevent", ApiUrls.editEventUrl, "event_id", event.getBookingIdValue(), "event_name", "Expo 2",
                "address", "Hall 2", "begin_date", "2001-05-01 00:00:00", "end_date", "2001-05-01 00:00:00",
                "description", "");
        ArrayList<Booking> events = post("events", ApiUrls.eventListUrl, "user_id", userId).get(0);
        assertEquals("Expo 2", events.get(0).getCustomerEmail());
        assertEquals("Past", events.get(0).getSeatNumber());
        // An end date that cannot be read as a date is refused.
        assertEquals("Invalid end date", post("editevent", ApiUrls.editEventUrl, "event_id",
                event.getBookingIdValue(), "event_name", "X", "begin_date", "2001-05-01", "end_date", "soon").error);

        // Deletion uses the editevent request type with the delete URL; afterwards the user's list
        // is empty.
        post("editevent", ApiUrls.deleteEventUrl, "event_id", event.getBookingIdValue());
        assertTrue(((ArrayList<?>) post("events", ApiUrls.eventListUrl, "user_id", userId).get(0)).isEmpty());

        // The currency reply lists five currencies and, as its second result, the requested
        // currency with its symbol in getZip.
        Answer currencies = get("currency", "EUR", ApiUrls.currencyUrl);
        assertEquals(5, ((ArrayList<?>) currencies.get(0)).size());
        assertEquals("€", ((VenueLocation) currencies.get(1)).getZip());
    }

    @Test
    public void typesListCreateEditDeleteWithUniqueNamesAndOneDefault() {
        String eventId = createEvent(signUp(newEmail(), "secret1"), "Fair").getBookingIdValue();
        // Adds a default type. A second one whose name differs only in case is refused, so names
        // are unique regardless of case.
        post("addParticipant", ApiUrls.createPtUrl, "event_id", eventId, "name", "Guest",
                "color_code", "#00FF00", "priority", "0", "default", "1");
        assertEquals("Participant type name already exists", post("addParticipant", ApiUrls.createPtUrl,
                "event_id", eventId, "name", "guest", "color_code", "#0000FF", "priority", "0", "default", "0").error);

        Answer participants = post("participant", ApiUrls.ptListUrl, "event_id", eventId);
        ArrayList<ParticipantType> types = participants.get(0);
        // Two types come back, and only the second is marked default.
        assertEquals(2, types.size());
        assertFalse(types.get(0).isDefaultValue());
        assertTrue(types.get(1).isDefaultValue());

        // Adding a ticket returns its id, which the edit then uses.
        String ticketId = post("addTicket", ApiUrls.createTtUrl, "event_id", eventId, "ticket_name", "VIP",
                "ticket_price", "50", "currency_id", "3", "default", "0").get(0);
        post("editTicket", ApiUrls.editTtUrl, "ticket_type_id", ticketId, "ticket_name", "VIP+",
                "ticket_price", "60", "currency_id", "3", "default", "0");
        ArrayList<ParticipantType> tickets = post("ticket", ApiUrls.ttListUrl, "event_id", eventId).get(0);
        // The edited ticket is second in the list, and the symbol for currency id 3 comes through
        // getDeadline.
        assertEquals("VIP+", tickets.get(1).getTicketName());
        assertEquals("₹", tickets.get(1).getDeadline());

        // The combined reply lists two types first and holds 1 at index 3.
        Answer all = post("alltypes", ApiUrls.ptTtComboUrl, "event_id", eventId);
        assertEquals(2, ((ArrayList<?>) all.get(0)).size());
        assertEquals(1, (int) (Integer) all.get(3));

        post("deleteTicket", ApiUrls.deleteTtUrl, "ticket_type_id", ticketId);
        // Deleting the ticket leaves one.
        assertEquals(1, ((ArrayList<?>) post("ticket", ApiUrls.ttListUrl, "event_id", eventId).get(0)).size());
    }

    @Test
    public void attendeesAddListCheckInOutAndKiosk() throws Exception {
        String userId = signUp(newEmail(), "secret1");
        Booking event = createEvent(userId, "Summit");
        String eventId = event.getBookingIdValue();
        // The first session's id comes from its item name, and it scopes the attendee list and the
        // check-ins.
        String session = event.getItems().get(0).getItemName();
        String attendee = "[{\"name\":\"Bo\",\"email\":\"bo@example.com\",\"phonenumber\":\"5551234\",\"bought_type\":\"1\"}]";
        // Adding one attendee of bought type 1 returns the purchase id.
        String purchaseId = post("addattendee", ApiUrls.addAttendeeUrl, "event_id", eventId, "payment_type", "1",
                "source", "self", "attendee_details", attendee).get(0);

        Answer list = postFiltered("attendees", "all", ApiUrls.listAttendeesUrl, "event_id", eventId, "event_type", "app",
                "session_id", session);
        ArrayList<EventInfo> rows = list.get(0);
        // Row fields: the name is in getEndDate, the type's name in getLanguage, and the receipt
        // code in getTitle, which the scans below search for.
        assertEquals("Bo", rows.get(0).getEndDate());
        assertEquals("Speaker", rows.get(0).getLanguage());
        String receipt = rows.get(0).getTitle();

        // Scanning the receipt checks the attendee in and returns the purchase id. Scanning it
        // again reports status false, and an unknown code gets a not-found message.
        JSONObject scan = post("directcheckin", ApiUrls.scanAndCheckinUrl, "search_id", receipt,
                "event_id", eventId, "user_id", userId).get(0);
        assertTrue(scan.getBoolean("status"));
        assertEquals(purchaseId, scan.getString("data"));
        JSONObject again = post("directcheckin", ApiUrls.scanAndCheckinUrl, "search_id", receipt,
                "event_id", eventId, "user_id", userId).get(0);
        assertFalse(again.getBoolean("status"));
        JSONObject unknown = post("directcheckin", ApiUrls.scanAndCheckinUrl, "search_id", "nope",
                "event_id", eventId, "user_id", userId).get(0);
        assertEquals("No attendee found for nope", unknown.getString("message"));

        // After a sub-attendee joins the purchase, the same scan answers with the purchase id
        // under parrent_id.
        post("addsubattendee", ApiUrls.addSubAttendeeUrl, "participant_purchase_id", purchaseId,
                "list", "[{\"name\":\"Cy\",\"bought_type\":\"2\"}]");
        JSONObject group = post("directcheckin", ApiUrls.scanAndCheckinUrl, "search_id", receipt,
                "event_id", eventId, "user_id", userId).get(0);
        assertEquals(purchaseId, group.getString("parrent_id"));

        Answer others = post("printattendees", ApiUrls.otherAttendeesNewUrl, "purchase_id", purchaseId);
        ArrayList<EventInfo> members = others.get(0);
        assertEquals(2, members.size());
        // Checks in the second group member by its id. The first member is already in from the
        // scan, so the total becomes 2 and the list reports 2 at index 2.
        String checkIn = "[{\"id\":\"" + members.get(1).getId() + "\"}]";
        JSONObject reply = body("checkin", ApiUrls.checkinUrl, "list", checkIn, "event_id", eventId,
                "user_id", userId, "session_id", session);
        assertEquals("2", reply.getString("totalcheckins"));
        assertEquals(2, (int) (Integer) postFiltered("attendees", "all", ApiUrls.listAttendeesUrl, "event_id", eventId,
                "event_type", "app", "session_id", session).get(2));
        // Checking that member out drops the total to 1.
        JSONObject out = body("checkout", ApiUrls.checkoutUrl, "list", checkIn, "event_id", eventId,
                "user_id", userId, "session_id", session);
        assertEquals("1", out.getString("totalcheckins"));

        // Kiosk lookup by receipt returns the attendee's name and phone; an unknown registration
        // number is refused.
        AttendeeData kiosk = post("kisokRegister", ApiUrls.kioskUrl, "event_id", eventId, "register_id", receipt).get(0);
        assertEquals("Bo", kiosk.name);
        assertEquals("5551234", kiosk.phone);
        assertEquals("Invalid registration number",
                post("kisokRegister", ApiUrls.kioskUrl, "event_id", eventId, "register_id", "999999").error);

        // Deleting the purchase with bought type 1 leaves the attendee list empty, sub-attendee
        // included.
        post("deleteattendees", ApiUrls.deleteAttendeeUrl, "id", purchaseId, "bought_type", "1");
        assertTrue(((ArrayList<?>) postFiltered("attendees", "all", ApiUrls.listAttendeesUrl, "event_id", eventId,
                "event_type", "app", "session_id", session).get(0)).isEmpty());
    }

    @Test
    public void collaboratorsInviteAndList() throws Exception {
        String eventId = createEvent(signUp(newEmail(), "secret1"), "Meetup").getBookingIdValue();
        // An invite to a valid address with type 5 answers with a sent message; an address with no
        // domain is refused.
        JSONObject invite = post("invitecollaborator", ApiUrls.addCollaboratorUrl, "email", "cat@example.com",
                "event_id", eventId, "type", "5", "user_id", "x").get(0);
        assertEquals("An invitation has been sent to cat@example.com", invite.getString("data"));
        assertEquals("Invalid email address", post("invitecollaborator", ApiUrls.addCollaboratorUrl,
                "email", "cat", "event_id", eventId, "type", "1", "user_id", "x").error);
        // Listed collaborators carry the email in getPostalCode and the type in getStreet.
        ArrayList<ShippingInfo> list = post("getcollaborator", ApiUrls.collaboratorsListUrl, "event_id", eventId).get(0);
        assertEquals("cat@example.com", list.get(0).getPostalCode());
        assertEquals("5", list.get(0).getStreet());
    }
}

/*
 * Feeds reply bodies straight into EventApiTask.parseResponse, with no network, and checks what
 * reaches the callback for login, signup, check-in and event-list replies.
 */
package com.garnoza.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContextWrapper;

import com.garnoza.model.Booking;
import com.garnoza.model.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EventApiTaskTest {

    /**
     * Records the last result and error the task reports. It wraps the application context so the
     * task can be given it as its context.
     */
    static class Listener extends ContextWrapper implements NetworkTask.ResponseCallback {
        Object result;
        String error;

        Listener() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onResponse(Object result, String error) {
            this.result = result;
            this.error = error;
        }
    }

    /**
     * Builds a Response that holds only the body and parses it as the given request type.
     */
    private Listener parse(String requestType, String body) {
        Listener listener = new Listener();
        Response response = new Response();
        response.body = body;
        new EventApiTask(listener, requestType).parseResponse(response);
        return listener;
    }

    @Test
    public void loginReplyBecomesUserAccount() {
        Listener l = parse("login", "{\"info\":{\"id\":\"7\",\"username\":\"ann\",\"firstname\":\"Ann\","
                + "\"lastname\":\"Lee\",\"picture\":null,\"email\":\"ann@example.com\"}}");
        assertNull(l.error);
        UserAccount user = (UserAccount) ((ArrayList<?>) l.result).get(0);
        // The reply's fields land in these getters: id in getEmail, username in getLastName, first
        // and last names in getPhone and getAddress, a null picture as an empty getCity, and the
        // email in getCountry.
        assertEquals("7", user.getEmail());
        assertEquals("ann", user.getLastName());
        assertEquals("Ann", user.getPhone());
        assertEquals("Lee", user.getAddress());
        assertEquals("", user.getCity());
        assertEquals("ann@example.com", user.getCountry());
    }

    @Test
    public void errorReplyGivesServerText() {
        // An error field inside info becomes the error string, and the result stays null.
        Listener l = parse("login", "{\"info\":{\"error\":\"Wrong password\"}}");
        assertNull(l.result);
        assertEquals("Wrong password", l.error);
    }

    @Test
    public void missingFieldOrBadBodyGivesGenericError() {
        // A reply without the expected fields and a body that is not JSON both give the same fixed
        // message.
        assertEquals("Unable to connect server, please try again later",
                parse("signup", "{\"info\":{}}").error);
        assertEquals("Unable to connect server, please try again later",
                parse("signup", "<html>").error);
    }

    @Test
    public void aCheckInReplyReachesTheListenerOnlyAsItsBody() {
        String body = "{\"status\":true,\"info\":{\"data\":\"1\"}}";
        // Check-in replies are not parsed: the result is the raw body and the error slot carries
        // the request type.
        Listener l = parse("checkin", body);
        assertEquals(body, l.result);
        assertEquals("checkin", l.error);
    }

    @Test
    public void eventsAreLabelledAndUpcomingCounted() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new Date());
        String event = "{\"id\":\"%s\",\"user_id\":\"7\",\"event_name\":\"E\",\"place\":\"P\",\"address\":\"A\","
                + "\"defaultcheckincount\":\"0\",\"paid_status\":\"0\",\"begin_date\":\"%s\",\"end_date\":\"%s\","
                + "\"description\":\"D\",\"event_pic\":\"uploads/events/a.png\",\"type\":\"1\",\"created_on\":\"%s\","
                + "\"eventsource\":\"app\",\"user_role\":5,\"totalcount\":3,\"totalcheckedincount\":1,"
                + "\"sessions\":[{\"id\":\"9\",\"name\":\"Morning\"}]}";
        String body = "{\"info\":{\"data\":[" + String.format(event, "1", today + " 10:00:00", today + " 23:00:00", today)
                + "," + String.format(event, "2", "2001-01-01 10:00:00", "2001-01-02 10:00:00", today) + "]}}";
        Listener l = parse("events", body);
        ArrayList<?> results = (ArrayList<?>) l.result;
        ArrayList<?> events = (ArrayList<?>) results.get(0);
        // The second element counts upcoming events; only the event dated today counts, giving 1.
        assertEquals(1, results.get(1));
        Booking first = (Booking) events.get(0);
        // The label lands in getSeatNumber, the picture's file name without its folder in
        // getNotes, and each session's name in the item's getItemCode.
        assertEquals("Upcoming", first.getSeatNumber());
        assertEquals("a.png", first.getNotes());
        assertEquals("Morning", first.getItems().get(0).getItemCode());
        assertEquals("Past", ((Booking) events.get(1)).getSeatNumber());
    }
}

/*
 * Runs test requests through the app's own EventApiTask against EventApiServer and blocks until
 * the answer arrives. run creates the task and executes it. It then keeps idling the main looper
 * until the Answer callback has fired, so the result is ready when the call returns. post and
 * postFiltered turn alternating name/value strings into form pairs. signUp and createEvent combine
 * those calls into ready accounts and events.
 */
package com.garnoza.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;

import com.garnoza.api.EventApiTask;
import com.garnoza.api.NetworkTask;
import com.garnoza.api.RequestParams;
import com.garnoza.utils.ApiUrls;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import com.garnoza.model.Booking;

import java.util.ArrayList;
import java.util.UUID;

import stubserver.EventApiServer;

/**
 * Starts the event API stand-in once, at the address ApiUrls is set to, and runs requests through
 * the app's own EventApiTask.
 */
public final class StubApi {
    private StubApi() {
    }

    /** Starts the server once for the whole test run. */
    public static void start() {
        // A system property, not a static field, marks the server as started. It lasts for the
        // whole JVM, so later test classes skip starting it again.
        if (System.getProperty("garnoza.api.started") == null) {
            try {
                // The port comes from ApiUrls.baseUrl, so the app's own requests reach this
                // server. A failure to start, such as a port already in use, becomes an unchecked
                // error that fails the test.
                EventApiServer.start(URI.create(ApiUrls.baseUrl).getPort());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("garnoza.api.started", "true");
        }
    }

    /** What a request's listener was told. */
    public static class Answer extends ContextWrapper implements NetworkTask.ResponseCallback {
        /**
         * Extends ContextWrapper around the application because the same object is given to
         * EventApiTask both as its first constructor argument and as its callback.
         */
        public Object result;
        public String error;
        boolean done;

        Answer() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onResponse(Object result, String error) {
            // Only the first response is kept; later calls cannot overwrite it. done is what run's
            // wait loop checks.
            if (!done) {
                this.result = result;
                this.error = error;
                done = true;
            }
        }

        @SuppressWarnings("unchecked")
        public <T> T get(int index) {
            // Assumes the result is an ArrayList and casts the element to whatever type the caller
            // assigns it to. A wrong type fails at that assignment, and a null result throws.
            return (T) ((ArrayList<Object>) result).get(index);
        }
    }

    /** Posts the fields (name, value, ...) to url as request type, and waits for the answer. */
    public static Answer post(String type, String url, String... fields) {
        return postFiltered(type, null, url, fields);
    }

    /** Posts as post does, with the filter the request type needs. */
    public static Answer postFiltered(String type, String filter, String url, String... fields) {
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        // Fields go in pairs: ("user_id", "7") becomes one pair user_id=7. An odd count runs past
        // the end of the array on the last pair.
        for (int i = 0; i < fields.length; i += 2) {
            list.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        RequestParams params = new RequestParams();
        params.url = url;
        params.type = 2;
        params.payload = list;
        return run(type, filter, params);
    }

    /** Gets url as request type with a filter, and waits for the answer. */
    public static Answer get(String type, String filter, String url) {
        RequestParams params = new RequestParams();
        params.url = url;
        params.type = 0;
        return run(type, filter, params);
    }

    public static Answer run(String type, String filter, RequestParams params) {
        start();
        Answer answer = new Answer();
        // A null filter picks the two-argument constructor.
        EventApiTask task = filter == null ? new EventApiTask(answer, type) : new EventApiTask(answer, type, filter);
        task.execute(params);
        // The task works in the background and reports on the main thread, so its callback is
        // delivered only while this loop idles the looper.
        idleUntil(() -> answer.done);
        return answer;
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (background work included), or fails. */
    public static void idleUntil(Condition condition) {
        // Gives up after 20 seconds. Between checks it runs pending main-thread work and sleeps 10
        // ms so background threads can progress. A last idle flushes anything posted by the step
        // that met the condition.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String newEmail() {
        // A random UUID gives every test its own account on the shared server.
        return UUID.randomUUID() + "@example.com";
    }

    public static String signUp(String email, String password) {
        // The first element of the signup answer is returned; Ui.loggedInUser uses it as the user
        // id.
        return post("signup", ApiUrls.signupUrl, "firstname", "Ann", "lastname", "Lee",
                "email", email, "password", password).get(0);
    }

    public static Booking createEvent(String userId, String name) {
        return createEvent(userId, name, "2031-05-01 00:00:00", "2031-05-02 00:00:00");
    }

    public static Booking createEvent(String userId, String name, String begin, String end) {
        String id = post("addevent", ApiUrls.createEventUrl, "user_id", userId, "event_name", name,
                "address", "Hall 1", "begin_date", begin, "end_date", end,
                "description", "Talks",
                "participant_type", "[{\"name\":\"Speaker\",\"color_code\":\"#FF0000\",\"priority\":\"1\",\"default\":\"1\"}]",
                "ticket_type", "[{\"ticket_name\":\"Free\",\"ticket_price\":\"0\",\"currency_id\":\"1\",\"default\":\"1\"}]")
                .get(0);
        // Lists the user's events after creating one and returns the listed entry with the new id,
        // so the caller gets the Booking as the list answer builds it. If the new event is not
        // listed, the test fails.
        ArrayList<Booking> events = post("events", ApiUrls.eventListUrl, "user_id", userId).get(0);
        for (Booking event : events) {
            if (event.getBookingIdValue().equals(id)) {
                return event;
            }
        }
        throw new AssertionError("event " + id + " not listed");
    }

}

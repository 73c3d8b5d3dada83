/*
 * Checks the events grid: its upcoming, past and all filters, pull to refresh, search, opening a
 * detail screen, and the slide menu. Events are created directly on the stub server for a fresh
 * user before the grid is launched, so each test controls exactly which events exist. The last
 * test drives the slide menu with raw touch events and advances it through AttendeeScreensTest's
 * frame helper.
 */
package com.garnoza.events;

import static com.garnoza.eventdetail.AttendeeScreensTest.frame;
import static com.garnoza.testing.Ui.answer;
import static com.garnoza.testing.Ui.awaitIdle;
import static com.garnoza.testing.Ui.awaitStart;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.garnoza.R;
import com.garnoza.eventdetail.EventDetailParentActivity;
import com.garnoza.model.Booking;
import com.garnoza.testing.StubApi;
import com.garnoza.utils.SessionPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    private static EventGridScreen grid() {
        EventGridScreen grid = launch(EventGridScreen.class);
        awaitIdle();
        return grid;
    }

    private static GridView tiles(Activity grid) {
        return ((PullToRefreshGridView) grid.findViewById(R.id.events_PRGV_refresh_grid)).getRefreshableView();
    }

    /**
     * The event's name is read through getCustomerEmail, as elsewhere in these tests.
     */
    private static String tileName(Activity grid, int position) {
        Booking event = (Booking) tiles(grid).getAdapter().getItem(position);
        return event.getCustomerEmail();
    }

    @Test
    public void listsUpcomingFirstAndFilters() {
        String user = loggedInUser(StubApi.newEmail());
        // createEvent without dates yields an upcoming event, while the one dated 2001 is past;
        // the grid opens on upcoming and shows only the first.
        StubApi.createEvent(user, "Future fair");
        StubApi.createEvent(user, "Old fair", "2001-01-01 00:00:00", "2001-01-02 00:00:00");
        EventGridScreen grid = grid();
        assertEquals(1, tiles(grid).getAdapter().getCount());
        assertEquals("Future fair", tileName(grid, 0));

        tap(grid, R.id.events_RB_past);
        assertEquals("Old fair", tileName(grid, 0));
        // These text views also switch the filter: all shows both events, and upcoming brings the
        // count back to one.
        tap(grid, R.id.textview_all);
        assertEquals(2, tiles(grid).getAdapter().getCount());
        tap(grid, R.id.textview_upcoming);
        assertEquals(1, tiles(grid).getAdapter().getCount());
    }

    @Test
    public void withOnlyPastEventsShowsPastAndAnEmptyFilterSaysSo() {
        String user = loggedInUser(StubApi.newEmail());
        StubApi.createEvent(user, "Old fair", "2001-01-01 00:00:00", "2001-01-02 00:00:00");
        EventGridScreen grid = grid();
        // With no upcoming events, the grid opens on past instead; choosing upcoming then shows
        // nothing, and a toast says so.
        assertEquals("Old fair", tileName(grid, 0));
        tap(grid, R.id.events_RB_upcoming);
        assertEquals(0, tiles(grid).getAdapter().getCount());
        assertEquals(grid.getString(R.string.msg_upcoming), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingRefreshesAndKeepsTheFilter() {
        String user = loggedInUser(StubApi.newEmail());
        StubApi.createEvent(user, "Old fair", "2001-01-01 00:00:00", "2001-01-02 00:00:00");
        StubApi.createEvent(user, "Future fair");
        EventGridScreen grid = grid();
        tap(grid, R.id.events_RB_past);
        // Added after the grid has loaded, so it appears only if the pull triggers a reload.
        StubApi.createEvent(user, "Older fair", "2000-01-01 00:00:00", "2000-01-02 00:00:00");
        View pull = grid.findViewById(R.id.events_PRGV_refresh_grid);
        long now = SystemClock.uptimeMillis();
        // A press at y=10 dragged to y=400 within 50 ms is a 390-pixel pull, which must be enough
        // to start the refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        StubApi.idleUntil(() -> tiles(grid).getAdapter().getCount() == 2);
        // The filter stays on past: both past events are listed, with the 2001 one ahead of the
        // 2000 one.
        assertEquals("Old fair", tileName(grid, 0));
    }

    @Test
    public void searchFindsAnEventAndOpensIt() {
        String user = loggedInUser(StubApi.newEmail());
        StubApi.createEvent(user, "Jazz night");
        StubApi.createEvent(user, "Book fair");
        EventGridScreen grid = grid();
        tap(grid, R.id.event_LIN_search);
        Intent search = shadowOf(grid).getNextStartedActivityForResult().intent;
        Activity searchScreen = launch(EventSearchScreen.class, search);
        ListView list = searchScreen.findViewById(R.id.event_search_LV_events);
        assertEquals(2, list.getAdapter().getCount());
        // Lowercase "jazz" must still match "Jazz night", so the search ignores case.
        type(searchScreen, R.id.event_search_ET_name, "jazz");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // The chosen event returns to the grid, which must then start the detail screen with that
        // event.
        shadowOf(grid).receiveResult(search, shadowOf(searchScreen).getResultCode(), shadowOf(searchScreen).getResultIntent());
        Intent detail = awaitStart(grid, EventDetailParentActivity.class);
        assertEquals("Jazz night", ((Booking) detail.getSerializableExtra("data")).getCustomerEmail());
    }

    @Test
    public void tappingATileOpensItsDetail() {
        String user = loggedInUser(StubApi.newEmail());
        StubApi.createEvent(user, "Jazz night");
        EventGridScreen grid = grid();
        tiles(grid).performItemClick(null, 0, 0);
        Intent detail = awaitStart(grid, EventDetailParentActivity.class);
        assertEquals("Jazz night", ((Booking) detail.getSerializableExtra("data")).getCustomerEmail());
    }

    @Test
    public void slideMenuKeepsTheCheckedInSettingAndShowsAbout() {
        loggedInUser(StubApi.newEmail());
        EventGridScreen grid = grid();
        tap(grid, R.id.events_REL_show_menu);
        tap(grid, R.id.slide_menu_CB_show_checked_in);
        // The checkbox is written to SessionPrefs, so a new instance reads it back.
        assertTrue(new SessionPrefs(RuntimeEnvironment.getApplication()).isShowCheckedIn());
        tap(grid, R.id.slide_menu_BTN_about_app);
        assertTrue(shownMessage().length() > 0);
        answer(AlertDialog.BUTTON_POSITIVE);
        // A touch on the content closes the menu; the grid and the filters work again after it.
        long now = SystemClock.uptimeMillis();
        tiles(grid).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Two seconds of main-looper time let the menu finish closing before the filters are
        // tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        tap(grid, R.id.events_RB_all);
        // No events were created for this user, so the all filter shows zero tiles.
        assertEquals(0, tiles(grid).getAdapter().getCount());
    }

    @Test
    public void aMenuOpenedBySwipingStaysClosedAfterALongTouchWhereTheSwipeEnded() {
        // The slide distance, as the splash screen sets it.
        com.garnoza.utils.ScreenUtil.slideMenuWidth = 200;
        loggedInUser(StubApi.newEmail());
        EventGridScreen grid = grid();
        long now = SystemClock.uptimeMillis();
        tiles(grid).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A press at x=10 released at x=300 within 100 ms moves 290 pixels, past the 200 set
        // above, so the menu is open once sixty frames have run.
        tiles(grid).dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 10, 0));
        for (int i = 0; i < 60; i++) {
            frame(grid);
        }
        assertTrue(grid.slideMenuOpen);
        now = SystemClock.uptimeMillis();
        // A second press lands where the swipe ended and is held across sixty frames. The release
        // reuses the first press's down time, so the gesture is one long touch at x=300 with no
        // movement, and the menu must be closed after it.
        tiles(grid).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
        for (int i = 0; i < 60; i++) {
            frame(grid);
        }
        tiles(grid).dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300, 10, 0));
        assertTrue(!grid.slideMenuOpen);
    }
}

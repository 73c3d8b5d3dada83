package com.garnoza.events;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.k;

/**
 * Pulling the grid down reloads the events from the server.
 */
class GridRefreshListener implements k.f<GridView> {
    final EventGridScreen screen;

    GridRefreshListener(EventGridScreen screen) {
        this.screen = screen;
    }

    @Override
    public void a(k<GridView> view) {
        screen.reloadEventsFromServer();
    }
}

/*
 * Forwards the event grid's pull-to-refresh to reloadEventsFromServer on the screen and ignores
 * which view fired it.
 */
package com.garnoza.events;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the grid down reloads the events from the server.
 */
class GridRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {
    final EventGridScreen screen;

    GridRefreshListener(EventGridScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        screen.reloadEventsFromServer();
    }
}

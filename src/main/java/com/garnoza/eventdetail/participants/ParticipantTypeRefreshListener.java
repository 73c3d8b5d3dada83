/*
 * Connects the participant-type list's pull-to-refresh gesture to ParticipantTypeFragment through
 * its package-visible searchView, its refreshing flag and reloadTypes. The PullToRefreshBase
 * argument is not used.
 */
package com.garnoza.eventdetail.participants;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ParticipantTypeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final ParticipantTypeFragment fragment;

    ParticipantTypeRefreshListener(ParticipantTypeFragment participantTypeFragment) {
        fragment = participantTypeFragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Collapses search first; refreshing is raised before reloadTypes runs.
        fragment.searchView.setIconified(true);
        fragment.refreshing = true;
        fragment.reloadTypes();
    }
}

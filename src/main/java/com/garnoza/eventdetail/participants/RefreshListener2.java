package com.garnoza.eventdetail.participants;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.k;

class RefreshListener2 implements k.f<ListView> {
    final ParticipantTypeFragment fragment;

    RefreshListener2(ParticipantTypeFragment participantTypeFragment) {
        fragment = participantTypeFragment;
    }

    @Override
    public void a(k<ListView> listViewK) {
        // Collapses search first; refreshing is raised before reloadTypes runs.
        fragment.searchView.setIconified(true);
        fragment.refreshing = true;
        fragment.reloadTypes();
    }
}

/*
 * Stand-in for the pull-to-refresh library's list view (see PullToRefreshBase). Its list's first row is the
 * "pull to refresh" header, so list positions are one more than adapter positions.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        TextView header = new TextView(context);
        header.setText("Pull down to refresh");
        header.setGravity(Gravity.CENTER);
        list.addHeaderView(header, null, false);
        return list;
    }
}

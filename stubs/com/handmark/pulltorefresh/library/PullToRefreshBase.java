/*
 * Stand-in for the pull-to-refresh library's base view (the library is not served): a layout
 * holding one scrollable view. Pulling down while that view is at its top calls the listener;
 * onRefreshComplete() ends the refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    /** Told when the view is pulled down from its top. */
    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private float downY;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(android.R.id.list);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** Ends the refresh that a pull started. */
    public final void onRefreshComplete() {
        refreshing = false;
    }

    /** Whether the first row below any header is at the top. */
    private boolean atTop() {
        int headers = refreshableView instanceof ListView ? ((ListView) refreshableView).getHeaderViewsCount() : 0;
        return refreshableView.getChildCount() == 0
                || (refreshableView.getFirstVisiblePosition() <= headers
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && atTop()
                && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4) {
            refreshing = true;
            if (listener != null) {
                listener.onRefresh(this);
            }
            return true;
        }
        return false;
    }
}

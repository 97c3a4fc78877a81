/*
 * Forwards a list's scroll events to an AbstactListAdapter. Every onScroll callback, touch scroll
 * or fling marks the adapter busy, and the idle state hands the view to scrollIdle.
 */
package com.weldatec.lazylist;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public class ListAdapterScrollListener implements OnScrollListener {

    private final AbstactListAdapter adapter;

    public ListAdapterScrollListener(AbstactListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // This class never passes false, so clearing the busy state is left to the adapter's
        // scrollIdle.
        adapter.setScrollStatus(true);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                adapter.scrollIdle(view);
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                adapter.setScrollStatus(true);
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                adapter.setScrollStatus(true);
                break;
        }
    }
}

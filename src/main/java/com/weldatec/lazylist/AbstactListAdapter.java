/*
 * Base adapter holding a context and a busy flag. ListAdapterScrollListener calls
 * setScrollStatus(true) while the list moves and scrollIdle when it stops, and subclasses decide
 * how to respond.
 */
package com.weldatec.lazylist;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public abstract class AbstactListAdapter extends BaseAdapter {
    protected boolean busy;

    protected Context context;

    public AbstactListAdapter(Context context) {
        this.context = context;
    }

    public abstract void setScrollStatus(boolean isBusy);

    public abstract void scrollIdle(AbsListView view);
}

/*
 * Cursor adapter for the thread list: newView inflates a row layout, and bindView turns the
 * current cursor row into a ThreadModel and passes it to the row view.
 */
package com.teldetro.lk.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teldetro.lk.R;
import com.teldetro.lk.model.ThreadModel;

public class ThreadListAdapter extends BaseCursorAdapter {

    /**
     * Columns ThreadFragment requests in its list query, so each cursor reaching bindView holds
     * these five.
     */
    public static final String[] PROJECTION = {
        "_id",
        "name",
        "path",
        "status",
        "type"
    };

    public ThreadListAdapter(Context context, Cursor c, ListView lv) {
        super(context, c, lv);
    }

    @Override
    public void bindView(View itemView, Context context, Cursor cursor) {
        // Set the item info
        if (itemView instanceof ThreadItemView) {
            ThreadModel item = ThreadModel.fromCursor(cursor);
            // A null model leaves the row view as it was.
            if (item != null) {
                ((ThreadItemView) itemView).bindView(item);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing parent without attaching lets the row take layout parameters from the list,
        // while the list itself attaches it.
        return mInflater.inflate(R.layout.layout_thread_item, parent, false);
    }

}

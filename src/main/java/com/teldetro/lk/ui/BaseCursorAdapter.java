/*
 * Cursor-backed list adapter base that holds the context and a layout inflater and forwards
 * content changes to one listener. It registers a content observer on the cursor. Its
 * onContentChanged override passes each change on only while the cursor is open. bindView and
 * newView do nothing here, so subclasses such as the processing list supply both.
 */
package com.teldetro.lk.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class BaseCursorAdapter extends CursorAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected OnDataSetChangedListener mOnDataSetChangedListener;
	
	public BaseCursorAdapter(Context context, Cursor c, ListView listView) {
		super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	public interface OnDataSetChangedListener {
        void onDataSetChanged(BaseCursorAdapter adapter);
        
        void onContentChanged(BaseCursorAdapter adapter);
    }
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one, and passing null stops
	 * notifications.
	 */
	public void setOnDataSetChangedListener(OnDataSetChangedListener l) {
        mOnDataSetChangedListener = l;
    }
	
	@Override
	protected void onContentChanged() {
        // Only notify the listener while the cursor is still open.
        if (getCursor() != null && !getCursor().isClosed() && mOnDataSetChangedListener != null)
            mOnDataSetChangedListener.onContentChanged(this);
    }
	
}

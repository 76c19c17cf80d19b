/*
 * Cursor adapter for a thread's processing rows that inflates a processing item layout and binds
 * each row through SongProcessingView. PROJECTION is also the column list DialogChangePosition
 * queries with, and SongProcessModel.fromCursor reads rows in that shape.
 */
package com.teldetro.lk.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teldetro.lk.Factory;
import com.teldetro.lk.R;
import com.teldetro.lk.async.message.GetDurationMessage;
import com.teldetro.lk.model.SongProcessModel;

public class SongProcessingListAdapter extends BaseCursorAdapter{

	public static final String[] PROJECTION = { "_id",
		"thread_id",
		"name", 
		"path",
		"temp_path",
		"duration",
		"start",
		"end", 
		"position",
		"status",
		"playing" };
	
	public SongProcessingListAdapter(Context context, Cursor c, ListView listView) {
		super(context, c, listView);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if(view instanceof SongProcessingView) {
			// Views of any other type are left unbound. A row whose duration is still the default
			// queues a GetDurationMessage with its id and path before binding, and each later bind
			// of such a row queues another one.
			SongProcessModel item = SongProcessModel.fromCursor(cursor);
			if(item != null) {
				if(item.getDuration() == SongProcessModel.DEFAULT_DURATION) {
					GetDurationMessage message = new GetDurationMessage(null, context, item.getId(), item.getPathSong());
					Factory.get().getThreadManager().newTask(message);
				}
				((SongProcessingView) view).bindView(item);
			}
		}
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.layout_processing_item, parent, false);
	}

}

/*
 * Lets the user reorder the songs of one processing thread by dragging, then saves the new order.
 * startListQuery runs an asynchronous content query for the thread's rows sorted by position. When
 * it completes, the handler copies each row into a model list, closes the cursor, fills a
 * drag-sort list and shows it in a dialog. Drag and swipe listeners change the adapter in memory
 * only; nothing is written until the positive button calls updateData. startListQuery must run
 * first, because mAdapter is created only in onQueryComplete.
 */
package com.teldetro.lk.ui;

import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.teldetro.lk.R;
import com.teldetro.lk.datamodel.SongProcessContentProvider;
import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.model.ThreadModel;
import com.teldetro.lk.util.Utils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class DialogChangePosition {
	
	/**
	 * Token that lets onQueryComplete tell this list query apart from any other result.
	 */
	private static final int LIST_QUERY_TOKEN = 1;
	
	private BackgroundQueryHandler mBackgroundQueryHandler;
	private ArrayAdapter<SongProcessModel> mAdapter;
	private ThreadModel mThreadModel;
	private Context mContext;
	private ArrayList<SongProcessModel> mListProcess = new ArrayList<SongProcessModel>();

	public DialogChangePosition(Context context, ThreadModel threadModel) {
		mContext = context;
		mThreadModel = threadModel;
	}
	
	public void startListQuery() {
		Uri listUri = mThreadModel.getUri();
		// Without a thread uri no query runs and no dialog appears.
		if (listUri != null) {
			long threadId = mThreadModel.getId();
			mBackgroundQueryHandler = new BackgroundQueryHandler(mContext.getContentResolver());
			try {
				// The thread id is passed as the cookie, and rows come back ordered by their
				// stored position, so the list opens in the current order.
				mBackgroundQueryHandler.startQuery(LIST_QUERY_TOKEN, threadId, listUri,
						SongProcessingListAdapter.PROJECTION, null, null, "position ASC");
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Moves the item: with A, B, C, drop(0, 2) removes A to give B, C, then inserts it at
			// index 2, giving B, C, A.
			SongProcessModel item = mAdapter.getItem(from);
			mAdapter.remove(item);
			mAdapter.insert(item, to);
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// Removing a row only takes it out of this dialog's adapter; updateData then renumbers
			// just the rows that are left.
			SongProcessModel item = mAdapter.getItem(which);
			mAdapter.remove(item);
		}
	};

	private DragSortListView.DragScrollProfile scrollProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Near the edge (w above 0.8) the speed is a thousand times the item count, so 5 items
			// give 5000; otherwise it grows linearly, and w = 0.5 gives 5.
			if (w > 0.8f) {
				return mAdapter.getCount() / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	private class ListSongProcessAdapter extends ArrayAdapter<SongProcessModel> {
		public ListSongProcessAdapter(List<SongProcessModel> listSongs) {
			super(mContext, R.layout.list_item_handle_left, R.id.path, listSongs);
		}
	}

	private final class BackgroundQueryHandler extends AsyncQueryHandler {
		public BackgroundQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

			switch (token) {
			case LIST_QUERY_TOKEN:
				if (cursor != null) {
					SpannableStringBuilder notify = Utils.getCustomFontString(mContext,
							mContext.getString(R.string.toast_notify_change_position));
					Toast.makeText(mContext, notify, Toast.LENGTH_LONG).show();

					LayoutInflater inflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.layout_change_position, null);
					DragSortListView lv = (DragSortListView) view.findViewById(R.id.ls_process);
					lv.setDropListener(onDrop);
					lv.setRemoveListener(onRemove);
					lv.setDragScrollProfile(scrollProfile);

					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
							
						}
					});
					 
					try {
						// moveToFirst is false for an empty cursor, which leaves the list empty;
						// the finally block closes the cursor even if a row fails to convert.
						if (cursor.moveToFirst()) {
							do {
								mListProcess.add(SongProcessModel.fromCursor(cursor));
							} while (cursor.moveToNext());
						}
					} finally {
						cursor.close();
					}
					mAdapter = new ListSongProcessAdapter(mListProcess);
					lv.setAdapter(mAdapter);

					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					SpannableStringBuilder title = Utils.getCustomFontString(mContext,
							mContext.getString(R.string.menu_change_position));
					builder.setTitle(title)
					.setNegativeButton(Utils.getCustomFontNegative(mContext), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					})
					.setPositiveButton(Utils.getCustomFontPositive(mContext), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Only the positive button writes positions; the negative button
							// dismisses the dialog and discards the dragged order.
							updateData();
							dialog.dismiss();
						}
					})
					.setView(view);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		}
	}
	
	public void updateData() {
		// Each row's list index becomes its stored position, so after the drop above A, at index
		// 2, gets position 2. Each row is updated on its own through the processings uri with its
		// id appended.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			SongProcessModel model = mAdapter.getItem(i);
			
			Uri uri = Uri.parse(SongProcessContentProvider.PROCESSINGS_URI.toString() + "/" + model.getId());
			
			ContentValues values = new ContentValues();
			values.put("position", i);
			
			mContext.getContentResolver().update(uri, values, null, null);
		}
		
	}
	
}

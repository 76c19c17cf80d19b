/*
 * Builds the playable ranges of every song in a thread, in position order, and hands them to the
 * shared player. A default start becomes 0 and a default end becomes the song's duration.
 */
package com.teldetro.lk.async.message;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.teldetro.lk.Factory;
import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.model.ThreadModel;
import com.teldetro.lk.ui.SongProcessingListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RequestPlayListMessage extends BaseAsyncMessage {

	private List<SongProcessModel> mListSongs;
	private ThreadModel mThread;

	public RequestPlayListMessage(Handler handler, Context context,
			ThreadModel thread) {
		super(handler, context);
		mListSongs = new ArrayList<SongProcessModel>();
		mThread = thread;
	}

	@Override
	protected void process() {
		Uri uri = mThread.getUri();
		Cursor listSong = mContext.getContentResolver().query(uri,
				SongProcessingListAdapter.PROJECTION, null, null,
				"position ASC");
		if (listSong != null) {
			try {
				SongProcessModel item;
				double start, end;
				if (listSong.moveToFirst()) {
					do {
						item = SongProcessModel.fromCursor(listSong);
						// Example: a default start with end 30000 on a 180000 track gives start 0
						// and end 30000. Both defaults give 0 to 180000.
						if (item.getStart() == SongProcessModel.DEFAULT_START
								&& item.getEnd() == SongProcessModel.DEFAULT_END) {
							start = 0;
							end = item.getDuration();
						} else {
							start = item.getStart() == SongProcessModel.DEFAULT_START ? 0 : item.getStart();
							end = item.getEnd() == SongProcessModel.DEFAULT_END ? item.getDuration() : item
									.getEnd();
						}
						item.setStart(start);
						item.setEnd(end);
						mListSongs.add(item);
					} while (listSong.moveToNext());
				}
			} finally {
				listSong.close();
			}
		}
	}

	@Override
	protected void finish() {
		// If the query returned no cursor the list is empty, and it is still passed on.
		Factory.get().getAsyncPlayer().playListFile(mContext, mListSongs);
	}

}

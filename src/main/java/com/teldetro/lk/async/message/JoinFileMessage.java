/*
 * Joins the cut files of a multi-song thread into the thread's output file, then marks the thread
 * completed. The constructor reads the thread's song rows in position order, so the list is fixed
 * when the message is created, not when it runs. process gathers each row's temp file and passes
 * the list with the output file to Decoder.join.
 */
package com.teldetro.lk.async.message;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.teldetro.lk.Decoder;
import com.teldetro.lk.model.SongProcessModel;
import com.teldetro.lk.model.ThreadModel;
import com.teldetro.lk.ui.SongProcessingListAdapter;
import com.teldetro.lk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JoinFileMessage extends ProcessMessage {
	private List<SongProcessModel> mAllSongs;
	private String mOutput;

	public JoinFileMessage(Handler handler, Context context,
			ThreadModel thread) {
		super(handler, context, thread);
		mAllSongs = new ArrayList<SongProcessModel>();
		mOutput = null;
		// Runs on the creating thread, before the message is queued.
		preProcess();
	}

	@Override
	protected void preProcess() {
		Uri uri = mThread.getUri();
		Cursor listSong = mContext.getContentResolver().query(uri,
				SongProcessingListAdapter.PROJECTION, null, null,
				"position ASC");
		if (listSong != null) {
			try {
				SongProcessModel item;
				if (listSong.moveToFirst()) {
					do {
						item = SongProcessModel.fromCursor(listSong);
						mAllSongs.add(item);
					} while (listSong.moveToNext());
				}
			} finally {
				listSong.close();
			}
		}
	}

	@Override
	protected void process() {
		// Exactly one song means nothing to join, so no file is touched. Zero songs still runs the
		// join over an empty input list.
		if (mAllSongs.size() != 1) {
			mOutput = mThread.getPathSong();
			Logger.d("Output: " + mOutput);
			File output = new File(mOutput);
			try {

				if (!output.exists()) {
					output.createNewFile();
				}

				List<File> lsFileInput = new ArrayList<File>();

				for (SongProcessModel item : mAllSongs) {
					// Rows with no temp path, or whose file no longer exists, are skipped without
					// notice, so the join uses only the files that are present.
					if (item.getTempPath() != null) {
						Logger.d("Join Item: " + item.getTempPath());
						File songFile = new File(item.getTempPath());
						if (songFile.exists()) {
							lsFileInput.add(songFile);
						}
					}

				}

				Decoder decoder = new Decoder(lsFileInput, output);
				decoder.join();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void finish() {
		mThread.updateThreadData(mContext, ThreadModel.STATUS_COMPLETED);
	}

}
